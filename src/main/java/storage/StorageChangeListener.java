/*
 * Callback with no arguments; a listener must look up the new storage state itself.
 */
package storage;

/**
 * Told when a storage volume is mounted or removed.
 */
public interface StorageChangeListener {
    void onStorageChanged();
}
