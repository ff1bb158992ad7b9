// Stand-in for Flutter's BinaryMessenger (the embedding is not served): carries method calls
// between the Java channels and the Dart side of the stand-in engine, without a binary codec.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets (or with null clears) the handler of the calls that Dart sends on a channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call from Java to Dart on a channel. */
    void send(String channel, MethodCall call);
}
