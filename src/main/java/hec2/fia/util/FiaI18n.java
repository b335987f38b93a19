package hec2.fia.util;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class FiaI18n extends I18n {
	/** The Constant FIA_BUNDLE_NAME. */
	public static final String FIA_BUNDLE_NAME = "hec2.fia.client.FIA";
	
	/**
	 * Loaded once when the class initialises, so a missing bundle fails class loading rather than
	 * a later lookup.
	 */
	private static final ResourceBundle FIA_RESOURCE_BUNDLE = ResourceBundle.getBundle(FIA_BUNDLE_NAME);

	private ResourceBundle _resourceBundle;
	
	/**
	 * Instantiates a new fia i18n.
	 *
	 * @param prefix the prefix
	 * @param bundleName the bundle name
	 */
	protected FiaI18n(String prefix, String bundleName) {
		super(prefix, bundleName);
	}

	/**
	 * Gets an i18n for the FIA bundle.
	 *
	 * @param prefix the prefix
	 * @return the fia i18n
	 */
	static public I18n getI18n( String prefix ) {
		// Always binds the prefix to the FIA bundle, never a caller-chosen one.
		return new FiaI18n( prefix, FIA_BUNDLE_NAME);
	}


}
