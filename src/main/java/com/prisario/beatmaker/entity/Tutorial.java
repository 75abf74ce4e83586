/*
 * Mutable lesson record whose index, scores and state go through accessors; name has none and is
 * set on the field directly.
 */
package com.prisario.beatmaker.entity;

/**
 * One lesson of a project. index is its place in the project's lesson data; last and best are
 * the latest and the best score (0..1); state is 0 locked, 1 done, 2 playable.
 */
public class Tutorial {

    public int index;
    public String name;
    public float last;
    public float best;
    public int state;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getLast() {
        return last;
    }

    public void setLast(float last) {
        this.last = last;
    }

    public float getBest() {
        return best;
    }

    public void setBest(float best) {
        this.best = best;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
