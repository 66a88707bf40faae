package obronex.v2k.servicetool.conversion;

import java.io.File;

/**
 * Turns the application-relative file names of the views and icons, such as
 * "/IconsAK2/BtnImgUpdate.jpg" or File.separator + IconsPath + File.separator + "x.gif", into
 * files under the program's folder (the working directory, user.dir), as the about box builds
 * its icon path by hand.
 */
public class FilenameConverter {

	private FilenameConverter() {
	}

	/**
	 * Both '/' and '\' become File.separator, and the name is put under user.dir:
	 * "/IconsAK2/x.gif" with user.dir "/app" gives "/app/IconsAK2/x.gif". A name already under
	 * user.dir, or one with a drive letter ("C:\..."), is returned with only the separators
	 * changed. null gives null.
	 */
	public static String convert(String path) {
		if (path == null) {
			return null;
		}
		String file = path.trim().replace('/', File.separatorChar).replace('\\', File.separatorChar);

		String base = System.getProperty("user.dir", "");
		if (base.endsWith(File.separator)) {
			base = base.substring(0, base.length() - 1);
		}
		if ((base.length() > 0) && (file.equals(base) || file.startsWith(base + File.separator))) {
			return file;
		}
		if ((file.length() > 1) && (file.charAt(1) == ':')) {
			return file;
		}
		if (!file.startsWith(File.separator)) {
			file = File.separator + file;
		}
		return base + file;
	}
}
