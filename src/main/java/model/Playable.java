/*
 * getNewPath defaults to getPath, so an implementation overrides it only when it has a rename
 * target.
 */
package model;

/**
 * A playable item with a title; a rename moves it from getPath() to getNewPath().
 */
public interface Playable extends PlayableBase {

    String getTitle();

    /**
     * Where a rename moves the item; an item that is not being renamed stays where it is.
     */
    default String getNewPath() {
        return getPath();
    }
}
