// Stand-in for the desugaring library's j$.util.concurrent.ConcurrentHashMap (desugar_jdk_libs is
// not served): it is java.util.concurrent's ConcurrentHashMap.
package j$.util.concurrent;

public class ConcurrentHashMap<K, V> extends java.util.concurrent.ConcurrentHashMap<K, V> {
}
