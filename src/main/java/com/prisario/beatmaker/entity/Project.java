/*
 * Plain kit record whose identity is the sampler id alone, with an album path derived from the
 * folder unless set explicitly.
 */
package com.prisario.beatmaker.entity;

/**
 * A beat maker project: one sampler kit whose loops fill the six tracks. Its files (sounds,
 * album art, lesson data "data.json") live in a local folder; url, when the kit comes from a
 * server, is the remote folder the files are fetched from.
 */
public class Project {

    public long samplerId;
    public String name;
    /**
     * Local folder, ending with "/".
     */
    public String folder;
    /**
     * Remote folder ending with "/", or null for a kit that exists only on the device.
     */
    public String url;
    public String albumPath;

    public Project() {
    }

    public Project(long samplerId, String name, String folder, String url) {
        this.samplerId = samplerId;
        this.name = name;
        this.folder = folder;
        this.url = url;
    }

    public long getSamplerId() {
        return samplerId;
    }

    public String getName() {
        return name;
    }

    public String getFolder() {
        return folder;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The album art: the explicit path when set, otherwise "icon.webp" in the project folder.
     */
    public String getAlbumPath() {
        // Relies on folder ending with "/": folder "kits/a/" gives "kits/a/icon.webp".
        return albumPath != null ? albumPath : folder + "icon.webp";
    }

    /**
     * Projects are the same kit when their sampler ids match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Name, folder and url are ignored, so two records with the same sampler id are equal even
        // if their folders differ.
        return o instanceof Project && ((Project) o).samplerId == samplerId;
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of the id together, matching equals, which also looks
        // only at the id.
        return (int) (samplerId ^ (samplerId >>> 32));
    }

    @Override
    public String toString() {
        return "Project{samplerId=" + samplerId + ", name='" + name + "', folder='" + folder + "'}";
    }
}
