/*
 * Checks that an install map built from copy actions, shortcuts, a program, a data template and a
 * pre-install check survives Java serialization and can then be queried per operating system
 * group. It also checks the rules for operating system tags on actions and for the platform list.
 * The first test writes the map through an ObjectOutputStream into memory and reads it back, so
 * every assertion runs on the deserialized copy, not on the original. The second test works on
 * live objects without serialization.
 */
package nl.oblano.installer.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import nl.oblano.util.Environment;

import org.junit.jupiter.api.Test;

class InstallMapTest {

    @Test
    void builtMapIsQueriedPerOperatingSystemAfterSerialization() throws Exception {
        final InstallMap map = new InstallMap();
        map.setPackageName("App");
        map.addPlatform(Environment.OsGroup.LINUX);
        final CopyAction copy = new CopyAction("lib");
        final FileAction file = new FileAction("run.sh");
        // The tag lists two systems separated by a comma, so after the round trip the file action
        // is expected to belong on the running system exactly when that is Linux or Mac.
        file.setOperatingSystem("Linux,Mac");
        copy.addFileAction(file);
        copy.addDirectoryAction(new DirectoryAction("docs"));
        map.addCopyAction(copy);
        // The last argument picks the system group, so getShortcuts(LINUX) is expected to return
        // this shortcut, with target "app.desktop", first.
        map.addShortcut(new Shortcut("App", "run.sh", "app.png", "a.b.Main", "app.desktop", "linux"));
        map.addShortcut(new Shortcut("App", "app.exe", "app.ico", "a.b.Main", "App", "windows"));
        // The program is tagged "Windows", so getProgram answers for WINDOWS and is expected to
        // return null for LINUX.
        map.addProgram(new Program("App", "app.exe", "Windows"));
        final ProgramDataTemplateAction template = new ProgramDataTemplateAction("config");
        template.addTemplateFile("App.xml.template");
        map.setProgramDataTemplateAction(template);
        final PreInstallCheck check = new PreInstallCheck();
        check.addModule(new PackageModule("core"));
        check.addDirectoryName("lib");
        map.setPreInstallCheck(check);

        // The whole object graph goes through writeObject, so every class reachable from the map
        // has to be Serializable or this step throws.
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream output = new ObjectOutputStream(bytes)) {
            output.writeObject(map);
        }
        final InstallMap copyOfMap = (InstallMap)new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals("App", copyOfMap.getPackageName());
        assertEquals(List.of(Environment.OsGroup.LINUX), copyOfMap.getPlatforms());
        assertEquals("app.desktop", copyOfMap.getShortcuts(Environment.OsGroup.LINUX).get(0).getTarget());
        assertEquals("app.exe", copyOfMap.getProgram(Environment.OsGroup.WINDOWS).getPath());
        assertNull(copyOfMap.getProgram(Environment.OsGroup.LINUX));
        final FileAction fileCopy = copyOfMap.getCopyActions().get(0).getFileActions().get(0);
        // The expected value is computed from the running system, so the test holds on any
        // operating system.
        assertEquals(Environment.isLinux() || Environment.isMac(), fileCopy.belongsOnOperatingSystem());
        assertEquals("core", copyOfMap.getPreInstallCheck().getModules().get(0).getName());
        assertTrue(copyOfMap.getPreInstallCheck().containsName("lib"));
        assertEquals(List.of("App.xml.template"), copyOfMap.getProgramDataTemplateAction().getTemplateFiles());
    }

    @Test
    void operatingSystemGroupsAndPlatformsFollowTheirRules() {
        // An action with no operating system set belongs on every system.
        final BaseAction action = new BaseAction("file");
        assertTrue(action.belongsOnOperatingSystem());
        // "solaris" is not an accepted group name, so setting it throws. The next lines show that
        // "WINDOWS" is accepted in upper case.
        assertThrows(IllegalArgumentException.class, () -> action.setOperatingSystem("solaris"));
        assertThrows(IllegalArgumentException.class, () -> new BaseAction(null));
        action.setOperatingSystem("WINDOWS");
        assertEquals(Environment.isWindows(), action.belongsOnOperatingSystem());

        final InstallMap map = new InstallMap();
        // A null platform is expected to be ignored and a second MAC to be dropped, leaving just
        // [MAC].
        map.addPlatform(null);
        map.addPlatform(Environment.OsGroup.MAC);
        map.addPlatform(Environment.OsGroup.MAC);
        assertEquals(List.of(Environment.OsGroup.MAC), map.getPlatforms());
    }

}
