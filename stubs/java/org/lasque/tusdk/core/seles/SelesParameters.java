// Stand-in for TuSDK's org.lasque.tusdk.core.seles.SelesParameters: the adjustable arguments of a filter. No filter config
// reaches the stand-in, so filters get no default arguments.
package org.lasque.tusdk.core.seles;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.seles.sources.SelesPicture;

public class SelesParameters
{
    private final List<FilterArg> mArgs = new ArrayList<FilterArg>();

    public float getDefaultArg(String key)
    {
        return 0;
    }

    public void appendFloatArg(String key, float value)
    {
        appendFloatArg(key, value, 0, 1);
    }

    public void appendFloatArg(String key, float value, float minValue, float maxValue)
    {
        mArgs.add(new FilterArg(key, value, minValue, maxValue));
    }

    public FilterArg getFilterArg(String key)
    {
        for (FilterArg arg : mArgs)
        {
            if (arg.equalsKey(key)) return arg;
        }
        return null;
    }

    public List<FilterArg> getArgs()
    {
        return mArgs;
    }

    /** One argument: a value in [min, max], also set and read as a fraction of that range. */
    public static class FilterArg
    {
        private final String mKey;
        private final float mMinValue;
        private final float mMaxValue;
        private float mValue;

        public FilterArg(String key, float value, float minValue, float maxValue)
        {
            mKey = key;
            mValue = value;
            mMinValue = minValue;
            mMaxValue = maxValue;
        }

        public boolean equalsKey(String key)
        {
            return mKey.equals(key);
        }

        public float getValue()
        {
            return mValue;
        }

        public float getPrecentValue()
        {
            return (mValue - mMinValue) / (mMaxValue - mMinValue);
        }

        public void setPrecentValue(float percent)
        {
            mValue = mMinValue + percent * (mMaxValue - mMinValue);
        }
    }

    public interface FilterParameterInterface
    {
        SelesParameters getParameter();

        void submitParameter();
    }

    public interface FilterFacePositionInterface
    {
        void setLeftEyePosition(PointF leftEye, PointF rightEye, PointF mouth);
    }

    public interface FilterTexturesInterface
    {
        void appendTextures(List<SelesPicture> textures);
    }
}
