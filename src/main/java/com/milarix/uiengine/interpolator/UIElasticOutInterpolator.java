package com.milarix.uiengine.interpolator;

/**
 * <pre>
 * An elastic interpolator where the range of the result can extend beyond [0 , 1].
 * It overshoots the target value and oscillates with decaying amplitude toward one.
 * If p is not set, the period defaults to 0.3.
 * </pre>
 * 
 *
 */
public class UIElasticOutInterpolator extends UIElasticInterpolator {

    @Override
    public float getInterpolation(float input) {
        float s;
        float p;
        float a = mParamA;
        double pi2 = Math.PI * 2.0;
        p = mParamP;
        
        // Pins both ends exactly, because the decaying exponential never reaches zero on its own.
        if( input == 0.0f )
            return 0.0f;
        else if( input == 1.0f )
            return 1.0f;
        
        if( !mSetP )
        {
            p = 0.3f;
        }
        // With defaults, s = 0.075 and a = 1. Otherwise a larger amplitude shrinks the phase
        // through asin(1 / a).
        if( !mSetA || a < 1.0f )
        {
            s = p / 4.0f;
            a = 1.0f;
        }
        else
        {
            s = (float)(p / pi2 * (float)Math.asin(1.0f / a));
        }
        
        // The 2^(-10t) factor decays the swing around 1, so at t = 0.5 the amplitude is about
        // 0.03.
        return (a * (float)Math.pow( 2.0f,-10.0f * input ) * (float)Math.sin(( input - s ) * pi2 / p) + 1.0f );
    }

}
