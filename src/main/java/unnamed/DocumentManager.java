/*
 * Maps an integer document id to its DocumentHolder.
 */
package unnamed;

/**
 * Finds an open document by the id its plugin gave it (addPages and the PDF view use it).
 */
public interface DocumentManager {
    DocumentHolder get(int documentId);
}
