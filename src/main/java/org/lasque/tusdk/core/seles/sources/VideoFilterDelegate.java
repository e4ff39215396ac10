/*
 * Callback that the surface texture processor invokes with the new terminal filter once a filter
 * switch has finished.
 */
package org.lasque.tusdk.core.seles.sources;

public interface VideoFilterDelegate
{
    /**
     * 滤镜选项改变
     *
     * @param filter
     */
    void onFilterChanged(SelesOutInput filter);
}
