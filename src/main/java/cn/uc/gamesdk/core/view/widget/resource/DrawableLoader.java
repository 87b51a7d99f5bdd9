/*
 * Turns an image file of the current UI project into a Drawable, reading it through
 * ProjectManager.openStream.
 */
package cn.uc.gamesdk.core.view.widget.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.uc.gamesdk.core.config.project.ProjectManager;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.util.StreamWrapper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the images of the current UI project.
 */
public class DrawableLoader {
    private static final String TAG = "DrawableLoader";

    /** The image name of the current UI project, or null when it is missing. */
    public static Drawable load(Context context, String name) {
        InputStream in = null;
        try {
            in = ProjectManager.openStream(name);
            // If the stream cannot be decoded, this null is returned directly, without the warning
            // logged for missing files.
            return Drawable.createFromResourceStream(context.getResources(), null, in, name);
        } catch (IOException e) {
            Logger.warn(TAG, "load", "找不到图片:" + name);
            return null;
        } finally {
            // Runs on both paths. in is still null here when openStream threw.
            StreamWrapper.closeQuietly(in);
        }
    }
}
