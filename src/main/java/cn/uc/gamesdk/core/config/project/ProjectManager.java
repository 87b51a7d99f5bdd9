/*
 * Finds the current UI project in the assets and opens files inside it. Each openStream call lists
 * the assets again, with no caching, so the project is whichever folder is listed first at that
 * moment.
 */
package cn.uc.gamesdk.core.config.project;

import cn.uc.gamesdk.lib.app.AppContext;
import cn.uc.gamesdk.lib.rex.project.RexProject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Finds the current UI project, a folder under the assets' ucgamesdk/ui/, and opens its files.
 */
public class ProjectManager {
    private static final String UI_PATH = "ucgamesdk/ui";

    /** The first UI project folder, or null when there is none. */
    public static RexProject getCurrentProject() {
        try {
            // getContext returns GlobalVars.context, so this needs the game to have set it.
            String[] names = AppContext.getContext().getAssets().list(UI_PATH);
            // For example, a listing of ["default"] gives project "default", and an entry
            // "default/main.xml" also gives "default". An empty listing gives null.
            if (names != null && names.length > 0) {
                // Some asset managers list the files below a folder as "folder/file".
                return new RexProject(names[0].split("/")[0]);
            }
        } catch (IOException e) {
            // no UI folder: no project
        }
        return null;
    }

    /** Opens ucgamesdk/ui/PROJECT/path; FileNotFoundException without a project or file. */
    public static InputStream openStream(String path) throws IOException {
        RexProject project = getCurrentProject();
        if (project == null) {
            throw new FileNotFoundException("no UI project for " + path);
        }
        // With path "img/close.png" and project "default", this opens
        // ucgamesdk/ui/default/img/close.png. A missing file ends in an IOException from the asset
        // manager.
        return AppContext.openAsset(UI_PATH + "/" + project.getName() + "/" + path);
    }
}
