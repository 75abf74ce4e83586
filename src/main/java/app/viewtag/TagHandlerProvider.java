/*
 * Supplies the fallback tag handler and the j_2 value returned by getProvider.
 */
package app.viewtag;

import androidx.work.j_2;

public interface TagHandlerProvider {
    j_2 getWorkProvider();
    TagHandler getTagHandler();
}
