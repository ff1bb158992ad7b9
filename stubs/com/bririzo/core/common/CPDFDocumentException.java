// Stand-in for the PDF SDK's document exception (the SDK is not served): a document could not be
// read or written.
package com.bririzo.core.common;

public class CPDFDocumentException extends Exception {
    public CPDFDocumentException(String message, Throwable cause) {
        super(message, cause);
    }
}
