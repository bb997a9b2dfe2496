/*
 * Stand-in for the Windows shortcut library JShellLink, which no package registry serves. It has
 * only the members that InstallerSystem calls. A shortcut is written as a plain file
 * "<folder>/<name>.lnk" that holds the target path, and a special folder such as "Desktop" is the
 * folder of that name under the user's home. It is no Windows shell link.
 */
package net.jimmc.jshortcut;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class JShellLink {

    private String name;
    private String path;
    private String folder;

    public JShellLink() {
    }

    public void setName( final String name ) {
        this.name = name;
    }

    public void setPath( final String path ) {
        this.path = path;
    }

    public void setFolder( final String folder ) {
        this.folder = folder;
    }

    /**
     * Writes the shortcut file in the folder.
     */
    public void save() {
        try {
            Files.writeString( new File( folder, name + ".lnk" ).toPath(), path );
        } catch ( final IOException exc ) {
            throw new UncheckedIOException( exc );
        }
    }

    /**
     * Returns the path of the special folder with the given name.
     * @param name the name of the folder, for example "Desktop" or "Programs"
     * @return the path of the folder
     */
    public static String getDirectory( final String name ) {
        return new File( System.getProperty( "user.home" ), name ).getPath();
    }

}
