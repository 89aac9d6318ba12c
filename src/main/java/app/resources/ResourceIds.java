/*
 * Groups fixed integer resource identifiers into nested holder classes by kind: view ids,
 * drawables, one animation and styleable attribute arrays. Private constructors keep all five
 * classes from being instantiated.
 */
package app.resources;

public final class ResourceIds {
	
	/**
	 * 资源id内部类,组件id聚合
	 */
	public static final class IdRes {
	    public static final int buttonOk = 2131362204;
	    public static final int buttonCancel = 2131362786;
	    public static final int buttonHelp = 2131363206;
	
	    private IdRes() {
	    }
	}
	
	/**
	 * 资源id内部类,drawable id聚合
	 */
	public static final class DrawableRes {
	    public static final int iconFirst = 2130837509;
	    public static final int iconSecond = 2130837510;
	    public static final int iconThird = 2130837511;
	    public static final int iconFourth = 2130837512;
	    public static final int iconFifth = 2130837513;
	    public static final int iconSixth = 2130837514;
	
	    private DrawableRes() {
	    }
	}
	
	/**
	 * 资源id内部类,anim id聚合
	 */	
	public static final class AnimRes {
	    public static final int fadeIn = 2130772005;
	
	    private AnimRes() {
	    }
	}
	
	/**
	 * 资源id内部类,属性id聚合
	 */
	public static final class StyleableRes {
	    /**
	     * indexZero to indexTwo cover the three positions of attrsFull; indexAltZero and
	     * indexAltOne cover the two positions of attrsShort, which keeps the first and third
	     * attrsFull values.
	     */
	    public static final int indexZero = 0;
	    public static final int indexOne = 1;
	    public static final int indexTwo = 2;
	    
	    public static final int indexAltZero = 0;
	    public static final int indexAltOne = 1;
	    
	    public static final int[] attrsFull = new int[]{16842755, 16842960, 16842961};
	    public static final int[] attrsShort = new int[]{16842755, 16842961};
	
	    private StyleableRes() {
	    }
	}

    private ResourceIds() {
    }
}
