/*
 * Looks up Android resources by name at run time instead of through generated R constants,
 * resolving names against the calling Context's own package. Each typed getter passes a fixed type
 * string (id, drawable, string, layout, xml, color, style, anim, dimen) to getResIdentifier, which
 * wraps Resources.getIdentifier. getString and getDimen then fetch the actual value for that id.
 */
package com.calvero.client.api.util;

import android.content.Context;

public class RUtil {

    //--------------- R res find -----------------//
    public static int getResIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource matches, so a misspelled name yields 0 rather
        // than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return getResIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getResIdentifier(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getResIdentifier(context, name, "string");
    }

    public static String getString(Context context, String name) {
        // For an unknown name, the id is 0, and Resources.getString throws
        // Resources.NotFoundException.
        return context.getResources().getString(getStringId(context, name));
    }

    public static int getLayoutId(Context context, String name) {
        return getResIdentifier(context, name, "layout");
    }

    public static int getXmlId(Context context, String name) {
        return getResIdentifier(context, name, "xml");
    }

    public static int getColorId(Context context, String name) {
        return getResIdentifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getResIdentifier(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getResIdentifier(context, name, "anim");
    }

    public static float getDimen(Context context, String name) {
        return context.getResources().getDimension(getResIdentifier(context, name, "dimen"));
    }

    public static int getDimenId(Context context, String name) {
        return getResIdentifier(context, name, "dimen");
    }

}
