/*
 * Loads, once at class initialization, the locales listed in locale.cfg.xml under the system etc
 * directory, and picks as current the one whose id matches the root's "used" attribute. If none
 * matches, the first listed locale becomes current. If loading fails before any locale is chosen,
 * the JVM default locale is added to the list and used. Callers read the current locale and the
 * shared list, and can switch only to a locale already in that list.
 */
package common.local;

import common.Env;
import common.sys.PrefixedLoggerFactory;
import common.sys.StaticPrefixedLogger;
import common.util.XmlU;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.dom4j.Document;
import org.dom4j.Element;

public class LocaleManager {
	private static StaticPrefixedLogger _logger = PrefixedLoggerFactory.getStaticInstance(LocaleManager.class);

	private static Locale _locale = null;
	private static final List<Locale> _locales = new ArrayList<Locale>();
	
	static {
		try {
			_logger.debug("loading locale config file: " + "locale.cfg.xml");
			Document xmldoc = XmlU.parseFile(Env.SYS_ETC_DIR + "/" + "locale.cfg.xml");
			
			boolean found = false;
			Element cfg = xmldoc.getRootElement();
			String used = cfg.attributeValue("used");
			for (Iterator<?> locales = cfg.elementIterator("locale"); locales.hasNext(); ) {
				Element localeElement = (Element)locales.next();
				String id = localeElement.attributeValue("id");
				String language = localeElement.attributeValue("language");
				String country = localeElement.attributeValue("country");
				
				Locale loc = new Locale(language, country);
				_locales.add(loc);
				// Only the first entry whose id matches wins. A locale element with no id
				// attribute makes id null, which throws here and sends control to the catch below.
				if (!found && id.equals(used)) {
					_locale = loc;
					found = true;
				}
			}
			
			if (!found) {
				if (_locales.size() > 0) { 
					_locale = _locales.get(0);
				} else {
					_locale = Locale.getDefault();
					_locales.add(_locale);
				}
			}
		} catch (Exception e) {
			_logger.warn("failed to parse locale config file: " + "locale.cfg.xml", e);
		}
		
		// This also covers an exception thrown part-way through the loop, so the default may sit
		// beside locales added earlier.
		if (_locale == null) {
			_logger.info("system default locale was used.");
			_locale = Locale.getDefault();
			_locales.add(_locale);
		}
	}

	private LocaleManager() {
	}
	
	public static Locale getLocale() {
		return _locale;
	}
	
	public static List<Locale> getSupportedLocales() {
		return _locales;
	}
	
	/**
	 * Matching uses Locale.equals, so language and country must both agree; on no match the
	 * current locale is left as it was and false is returned.
	 */
	public static boolean setLocale(Locale locale) {
		synchronized (_locales) {
			for (Locale loc : _locales) {
				if (locale.equals(loc)) {
					_locale = locale;
					return true;
				}
			}
		}
		
		return false;
	}
}
