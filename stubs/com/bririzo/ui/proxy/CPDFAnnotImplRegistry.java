// Stand-in for the PDF SDK's annotation implementation registry (the SDK is not served): which
// class handles each kind of annotation (here the form widgets) in the reader.
package com.bririzo.ui.proxy;

import java.util.HashMap;
import java.util.Map;

public class CPDFAnnotImplRegistry {
    public final Map<Class<?>, Class<?>> impls = new HashMap<>();

    public void registImpl(Class<?> annotationClass, Class<?> implClass) {
        impls.put(annotationClass, implClass);
    }
}
