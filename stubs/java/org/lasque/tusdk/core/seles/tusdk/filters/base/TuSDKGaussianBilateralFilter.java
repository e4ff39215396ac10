// Stand-in for TuSDK's org.lasque.tusdk.core.seles.tusdk.filters.base.TuSDKGaussianBilateralFilter (a skin-smoothing
// shader); it keeps its settings, and like every stand-in filter passes frames on unchanged.
package org.lasque.tusdk.core.seles.tusdk.filters.base;

import org.lasque.tusdk.core.seles.filters.SelesFilter;

public class TuSDKGaussianBilateralFilter extends SelesFilter
{
    private float mBlurSize = 1;
    private float mDistanceNormalizationFactor;

    public float getBlurSize()
    {
        return mBlurSize;
    }

    public void setBlurSize(float blurSize)
    {
        mBlurSize = blurSize;
    }

    public void setDistanceNormalizationFactor(float distanceNormalizationFactor)
    {
        mDistanceNormalizationFactor = distanceNormalizationFactor;
    }
}
