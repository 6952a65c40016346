/*
 * Defines the animation identifiers as distinct single-bit flags, so that several can be combined
 * in one availability mask and tested one by one. It also defines, for each animation, the pair of
 * option values (a direction or a size) that is passed along when that animation is started. The
 * Animation annotation limits int parameters to the listed identifiers, but the check happens at
 * compile time only.
 */
package com.renrinix.freeflight.piloting.ui.animations;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AnimationsConstants {

	/**
	 * SOURCE retention drops the annotation after compilation, so it only serves lint-style checks
	 * and has no effect at runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef(value = {ANIMATION_NONE, ANIMATION_ORBIT, ANIMATION_PARABOLA, ANIMATION_BOOMERANG,
                         ANIMATION_TORNADO, ANIMATION_360, ANIMATION_REVEAL, ANIMATION_EPIC,
                         ANIMATION_RISE})
	public @interface Animation {}
	
	public static final int ANIMATION_UNKNOWN  = -1;
	public static final int ANIMATION_NONE     = 0;
	/**
	 * Each identifier is a different power of two; a mask ORBIT|TORNADO = 1|8 = 9 passes (mask &
	 * id) == id for exactly those two ids.
	 */
	public static final int ANIMATION_ORBIT    = 1 << 0;
	public static final int ANIMATION_BOOMERANG    = 1 << 1;
	public static final int ANIMATION_PARABOLA = 1 << 2;
	public static final int ANIMATION_TORNADO  = 1 << 3;
	public static final int ANIMATION_360  = 1 << 4;
	public static final int ANIMATION_EPIC    = 1 << 5;
    public static final int ANIMATION_REVEAL    = 1 << 6;
	public static final int ANIMATION_RISE    = 1 << 7;

    /**
     * The sign alone carries the orbit direction: right is -1 and left is 1.
     */
    public static final float ANIMATION_ORBIT_RIGHT  = -1;
    public static final float ANIMATION_ORBIT_LEFT   = 1;

    public static final float ANIMATION_PARABOLA_SMALL = 10 ;
    public static final float ANIMATION_PARABOLA_BIG   = 30 ;

    public static final float ANIMATION_TORNADO_SMALL = 10 ;
    public static final float ANIMATION_TORNADO_BIG   = 30 ;

    /**
     * One full turn in radians (2π ≈ 6.283), with the sign giving the turn direction.
     */
    public static final float ANIMATION_360_RIGHT= (float)Math.PI * 2.f;
    public static final float ANIMATION_360_LEFT= - (float)Math.PI * 2.f;

    public static final float ANIMATION_REVEAL_SMALL= 30.f;
    public static final float ANIMATION_REVEAL_BIG= 60.f;

    public static final float ANIMATION_EPIC_SMALL= 30.f;
    public static final float ANIMATION_EPIC_BIG= 60.f;

    public static final float ANIMATION_RISE_SMALL= 30.f;
    public static final float ANIMATION_RISE_BIG= 60.f;

    public static final float ANIMATION_BOOMERANG_SMALL= 30.f;
    public static final float ANIMATION_BOOMERANG_BIG= 60.f;
}
