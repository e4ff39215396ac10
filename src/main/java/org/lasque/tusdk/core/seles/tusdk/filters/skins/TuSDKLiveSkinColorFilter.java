/*
 * Live skin-beautifying filter group that chains three stages: a bilateral blur, a three-input
 * skin-colour stage and a face-shaping stage. The raw input feeds both the blur and the
 * skin-colour stage, the blur output enters the skin-colour stage at texture index 1, and extra
 * pictures from appendTextures enter at index 2 and up. Public setters such as smoothing, distance
 * factor and mix push derived values into the child filters. initParams reads default args to seed
 * these values and exposes the tunable ones, and submitFilterArg routes changed args back to the
 * same setters.
 */
package org.lasque.tusdk.core.seles.tusdk.filters.skins;

import android.graphics.PointF;

import java.util.List;

import org.lasque.tusdk.core.seles.SelesParameters;
import org.lasque.tusdk.core.seles.filters.SelesFilter;
import org.lasque.tusdk.core.seles.filters.SelesFilterGroup;
import org.lasque.tusdk.core.seles.filters.SelesThreeInputFilter;
import org.lasque.tusdk.core.seles.sources.SelesPicture;
import org.lasque.tusdk.core.seles.tusdk.filters.base.TuSDKGaussianBilateralFilter;

/**
 * 直播美颜滤镜
 *
 *
 */
public class TuSDKLiveSkinColorFilter extends SelesFilterGroup implements
        SelesParameters.FilterFacePositionInterface, SelesParameters.FilterParameterInterface, SelesParameters.FilterTexturesInterface
{
    /** 美黑效果 */
    private _TuSDKSkinColorFilter skinColorFilter;
    /** 双边滤波器 */
    private TuSDKGaussianBilateralFilter bilateralFilter = new TuSDKGaussianBilateralFilter();
    /** 实时美颜效果 */
    private _TuSDKGPUFaceBeautyFilter faceBeautyFilter;
    /** 显隐参数 */
    private float smoothing;
    /** 0 ~ 10 */
    private float distanceFactor;
    /** 0 ~ 1 */
    private float mixed;
    /** 禁用脸部自动美型 */
    private boolean autoBeautyDisabled;

    /**
     * 对外可用参数：
     * 
     * 显隐程度 smoothing 取值范围 0 ~ 0.8
     */
    @Override
    protected SelesParameters initParams(SelesParameters preParams) 
    {
        // The parent builds the base parameter set first, and the default args below are read from
        // it.
        preParams = super.initParams(preParams);
        
        // Type 2 presets the distance factor to 6; a positive distanceFactor arg read below
        // overrides this preset.
        if (preParams.getDefaultArg("type") == 2) 
            setDistanceFactor(6);
        
        float distanceFactor = preParams.getDefaultArg("distanceFactor");
        // Default args arrive normalised to 0..1 and are scaled here to 0..10, so an arg of 0.5
        // gives a distance factor of 5.
        if(distanceFactor > 0) setDistanceFactor(distanceFactor * 10);
        
        float blurSize = preParams.getDefaultArg("blurSize");
        // Maps a 0..1 arg onto the blur range 1..20: 0 would give 1 and 1 gives 20, so 0.5 gives
        // 10.5. A non-positive arg keeps the blur filter's own size.
        if(blurSize > 0) bilateralFilter.setBlurSize((blurSize * 19) + 1);
        
        // 参数
        preParams.appendFloatArg("smoothing", this.smoothing, 0, 0.8f);
        // The key spelled "mixied" must stay identical to the one matched in submitFilterArg, or
        // mix changes will be ignored.
        preParams.appendFloatArg("mixied", this.getMixed());
        
        // 禁用自动美型
        this.autoBeautyDisabled = preParams.getDefaultArg("disableAutoBeauty") > 0;
        // 眼睛、下巴大小
        if (preParams.getDefaultArg("eyeSize") > 0 && preParams.getDefaultArg("chinSize") > 0)
        {
            // Face-shape sizes are applied only when both the eye and the chin args are positive;
            // if only one is set, the face filter keeps its built-in defaults.
            setEyeEnlargeSize(preParams.getDefaultArg("eyeSize"), preParams.getDefaultArg("chinSize"));
        }
        // 启用debug
        if (preParams.getDefaultArg("debug") > 0) {
            // 双边滤波参数
            preParams.appendFloatArg("blurSize", bilateralFilter.getBlurSize(), 1, 20);
            // Only in debug mode are blurSize (1..20) and distanceFactor (0..10) exposed, in raw
            // units rather than the 0..1 form used by the defaults above.
            preParams.appendFloatArg("distanceFactor", this.getDistanceFactor(), 0, 10);
        }
        
        // Runs once the constructor has wired the chain, because setDistanceFactor and the
        // bilateral filter calls above need the child filters to exist.
        return preParams;
    }
    
    /**
     * @param smoothing the smoothing to set
     */
    public void setSmoothing(float smoothing)
    {
        // Smoothing drives two filters at once: the skin-colour intensity is its inverse, and the
        // blur normalisation factor grows with it. For example, smoothing 0.6 with distance factor
        // 2 gives intensity 0.4 and factor 3 + 2 × 0.6 = 4.2.
        this.smoothing = smoothing;
        /** 美黑参数 */
        this.skinColorFilter.setIntensity(1 - this.smoothing);
        // Uses the current distanceFactor, so the value computed here is only final once both
        // smoothing and distance factor have been set.
        this.bilateralFilter.setDistanceNormalizationFactor(3 + (this.distanceFactor * this.smoothing));
    }

    /**
     * 平滑强度
     *
     * @return the smoothing
     */
    public float getSmoothing()
    {
        return smoothing;
    }

    /**
     * 初始化滤镜
     */
    public TuSDKLiveSkinColorFilter()
    {
        // The skin-colour filter must be created before setSmoothing and setMixed run, since both
        // write straight into it.
        this.addFilter(this.bilateralFilter);
        this.skinColorFilter = new _TuSDKSkinColorFilter();
        this.addFilter(this.skinColorFilter);
        this.faceBeautyFilter = new _TuSDKGPUFaceBeautyFilter();
        this.addFilter(this.faceBeautyFilter);
        this.skinColorFilter.addTarget(this.faceBeautyFilter);
        // Index 1 puts the blurred image in the skin-colour stage's second input slot. Index 0 is
        // left free for the raw input, and 2 and up are left for appended pictures.
        this.bilateralFilter.addTarget(this.skinColorFilter, 1);
        // Both the blur and the skin-colour stage receive the group's input, so the original and
        // the blurred frame reach the skin-colour stage together.
        this.setInitialFilters(this.bilateralFilter, this.skinColorFilter);
        this.setTerminalFilter(this.faceBeautyFilter);
        // At this point distanceFactor is still 0, so the blur factor is briefly 3. The
        // setDistanceFactor call below recomputes it to 3 + 0.6 × 2 = 4.2.
        this.setSmoothing(0.6f);
        this.setMixed(1.0f);
        this.setDistanceFactor(2.0f);
    }
    
    /**
     * @param distanceFactor the distanceFactor to set
     */
    public void setDistanceFactor(float distanceFactor)
    {
        this.distanceFactor = distanceFactor;
        // Same formula as in setSmoothing, so the blur factor stays consistent whichever of the
        // two setters runs last.
        this.bilateralFilter.setDistanceNormalizationFactor(3 + (this.smoothing * this.distanceFactor));
    }

    /**
     * @return the distanceFactor
     */
    public float getDistanceFactor()
    {
        return distanceFactor;
    }

    /**
     * @param mixed the mixed to set
     */
    public void setMixed(float mixed)
    {
        this.mixed = mixed;
        /** 红润效果 */
        this.skinColorFilter.setMix(this.mixed);
    }

    /**
     * @return the mixed
     */
    public float getMixed()
    {
        return mixed;
    }
    
    /**
     * 提交参数
     */
    @Override
    protected void submitFilterArg(SelesParameters.FilterArg arg)
    {
        // A null arg is ignored. Values pass through unchanged, unlike the scaled defaults in
        // initParams, so blurSize here is already in the 1..20 range.
        if (arg == null) return;
        if (arg.equalsKey("smoothing")) 
        {
            this.setSmoothing(arg.getValue());
        } else if (arg.equalsKey("mixied")) {
            this.setMixed(arg.getValue());
        } else if (arg.equalsKey("blurSize")) {
            this.bilateralFilter.setBlurSize(arg.getValue());
        } else if (arg.equalsKey("distanceFactor")) {
            this.setDistanceFactor(arg.getValue());
        }
    }
    
    /**
     * 实时美颜效果
     *
     */
    private static class _TuSDKGPUFaceBeautyFilter extends SelesFilter
    {
        /** 眼睛大小 */
        private int eyePowerIndex, chinPowerIndex;
        /** 人脸关键位置 */
        private int leftEyeCoordinateIndex, rightEyeCoordinateIndex, mouthCoordinateIndex;

        /**
         * Cached so the value can be pushed again once the GL program and its uniform indices
         * exist.
         */
        private float eyeEnlargeSize;
        private float chinSize;

        /**
         * 实时美颜效果
         */
        public _TuSDKGPUFaceBeautyFilter()
        {
            // The constructor's setters run before onInitOnGLThread has looked up uniform indices,
            // so their values are only cached until then.
            super("-sfbf1");
            this.resetPosition();
            this.setEyeEnlargeSize(1.05f);
            this.setChinSize(0.048f);
        }

        /**
         * 重置人脸位置
         */
        public void resetPosition()
        {
            // Zeroes all three landmark points: the left eye, the right eye and the mouth.
            this.setLeftEyePosition(new PointF(0, 0), new PointF(0, 0), new PointF(0, 0));
        }

        /**
         * 初始化 uniform 索引
         */
        @Override
        protected void onInitOnGLThread()
        {
            // Looks up uniform indices on the GL thread, then replays the cached eye and chin
            // values so settings made before initialisation reach the shader.
            super.onInitOnGLThread();

            this.eyePowerIndex = this.mFilterProgram.uniformIndex("eyePower");
            this.chinPowerIndex = this.mFilterProgram.uniformIndex("chinPower");

            this.leftEyeCoordinateIndex = this.mFilterProgram.uniformIndex("leftEyeCoordinate");
            this.rightEyeCoordinateIndex = this.mFilterProgram.uniformIndex("rightEyeCoordinate");
            this.mouthCoordinateIndex = this.mFilterProgram.uniformIndex("mouthCoordinate");

            this.setEyeEnlargeSize(this.eyeEnlargeSize);
            this.setChinSize(this.chinSize);
        }

        /**
         * 设置下巴size
         *
         * @param chinSize
         */
        public void setChinSize(float chinSize)
        {
            this.chinSize = chinSize;
            // Writes to the chin uniform using whatever index the last initialisation resolved.
            this.setFloat(this.chinSize, this.chinPowerIndex, this.mFilterProgram);
        }

        /**
         * 眼睛大小
         *
         * @param eyeEnlargeSize the eyeEnlargeSize to set
         */
        public void setEyeEnlargeSize(float eyeEnlargeSize)
        {
            this.eyeEnlargeSize = eyeEnlargeSize;
            this.setFloat(this.eyeEnlargeSize, this.eyePowerIndex, this.mFilterProgram);
        }

        /**
         * 设置人脸位置
         *
         * 传入左眼实际位置、右眼实际位置、嘴位置
         *
         * @param leftEye left eye coordinate
         * @param rightEye right eye coordinate
         * @param mouth mouth coordinate
         */
        public void setLeftEyePosition(PointF leftEye, PointF rightEye, PointF mouth)
        {
            // All three points are written on every call; none can be updated alone.
            this.setPoint(leftEye, this.leftEyeCoordinateIndex, this.mFilterProgram);
            this.setPoint(rightEye, this.rightEyeCoordinateIndex, this.mFilterProgram);
            this.setPoint(mouth, this.mouthCoordinateIndex, this.mFilterProgram);
        }
    }

    /**
     * 调整肤色
     */
    private static class _TuSDKSkinColorFilter extends SelesThreeInputFilter
    {
        public _TuSDKSkinColorFilter()
        {
            super("-sscf1");
            // The third input slot holds the optional pictures from appendTextures, so the
            // third-frame check is turned off and the stage can render with only two inputs.
            this.disableThirdFrameCheck();
            this.setIntensity(1.0f);
            this.setMix(1.0f);
        }

        /** 强度  0.0 ~ 1.0 */
        private float intensity;
        /** 混合度 0.0 ~ 1.0 */
        private float mix;

        /** 强度索引 */
        private int intensityIndex;
        /** 混合度索引 */
        private int mixturePercentIndex;

        /**
         * As in the face filter, this re-applies the cached intensity and mix after the uniform
         * indices are resolved.
         */
        @Override
        protected void onInitOnGLThread()
        {
            super.onInitOnGLThread();

            this.intensityIndex = this.mFilterProgram.uniformIndex("intensity");
            this.mixturePercentIndex = this.mFilterProgram.uniformIndex("mixturePercent");

            this.setIntensity(this.intensity);
            this.setMix(this.mix);
        }

        /**
         * 强度  0.0 ~ 1.0
         *
         * @param intensity the intensity to set
         */
        public void setIntensity(float intensity)
        {
            this.intensity = intensity;
            this.setFloat(this.intensity, this.intensityIndex,  this.mFilterProgram);
        }

        /**
         * 混合度 0.0 ~ 1.0
         *
         * @param mix the mix to set
         */
        public void setMix(float mix)
        {
            this.mix = mix;
            this.setFloat(this.mix, this.mixturePercentIndex,  this.mFilterProgram);
        }
    }

    /**
     * 添加图片
     *
     * @param textures the textures to set
     */
    @Override
    public void appendTextures(final List<SelesPicture> textures)
    {
        // A null list is ignored and an empty list attaches nothing.
        if (textures == null) return;
        // Starts at 2 because slot 1 carries the blur output. Pictures go into consecutive slots,
        // so a second picture would land at 3.
        int index = 2;
        for (SelesPicture picture : textures) {
            // Each picture is processed before it is attached as a source of the skin-colour
            // stage.
            picture.processImage();
            picture.addTarget(this.skinColorFilter, index);
            index ++;
        }
    }

    /**
     * 重置人脸位置
     */
    public void resetPosition()
    {
        // Delegates to the face filter, which resets all three landmark points to (0, 0).
        if (this.faceBeautyFilter != null) 
            this.faceBeautyFilter.resetPosition();
    }

    /**
     * 调整眼睛、下巴大小
     *
     * @param eyeSize
     * @param chinSize
     */
    public void setEyeEnlargeSize(float eyeSize, float chinSize)
    {
        if (this.faceBeautyFilter != null)
        {
            // Maps the external eye scale to an uniform value above 1: eyeSize 0.25 gives about
            // 1.05, the face filter's default. For the chin, 0.48 × 0.1 gives 0.048, which is also
            // its default.
            this.faceBeautyFilter.setEyeEnlargeSize(0.20000005f * eyeSize + 1);
            this.faceBeautyFilter.setChinSize(chinSize * 0.1f);
        }
    }

    /**
     * 更新人脸位置
     *
     * 经过会人脸识别后，获取人脸左右眼和嘴部位置
     *
     * @param leftEye left eye coordinate
     * @param rightEye right eye coordinate
     * @param mouth mouth coordinate
     */
    @Override
    public void setLeftEyePosition(PointF leftEye, PointF rightEye, PointF mouth)
    {
        // When auto-beauty is disabled, landmark updates are dropped, so the face filter keeps the
        // last points it received (zeros after a reset).
        if (this.faceBeautyFilter != null && !this.autoBeautyDisabled)
            this.faceBeautyFilter.setLeftEyePosition(leftEye, rightEye, mouth);
    }
}
