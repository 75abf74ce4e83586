/*
 * Empty concrete subclass of j_2 that adds no state or behaviour.
 */
package app.viewtag;

import androidx.work.j_2;

public final class WorkSpecStub extends j_2 {}
