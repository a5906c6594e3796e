/*
 * Looks up translated strings for the current language from layered properties files and builds
 * cached date and message formats from them. setLanguage picks a supported language, falling back
 * to the first one listed, loads the common files and resets the active table. loadOverrides can
 * stack a further directory's files on top of the common ones. translate reads from that stacked
 * table and returns the key when nothing matches. The format caches are cleared whenever the table
 * changes.
 */
package i18n;

import java.io.StringReader;
import java.text.ChoiceFormat;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import app.core.Logger;

import graphics.ResourceLoader;

public class Translations {
  private static String language;
  /**
   * Properties from the common directory; an override table uses them as its defaults.
   */
  private static Properties commonProperties;
  /**
   * The table every lookup goes through; it is commonProperties itself until loadOverrides loads a
   * directory. It is null until setLanguage runs, so translate needs setLanguage to be called
   * first.
   */
  private static Properties overrideProperties;
  private static final List<String> supportedLanguages = Arrays.asList("en", "es");
  private static final String defaultLanguage = supportedLanguages.get(0);
  /**
   * Cached per key and read through the synchronized getters; loadOverrides empties both caches.
   */
  private static final Map<String, DateFormat> dateFormatCache = new HashMap<>(1);
  private static final Map<String, MessageFormat> messageFormatCache = new HashMap<>(1);

  private static MessageFormat createPluralFormat(String key) {
    // plural messages require splitting translation using key.0, key.1, key.n as
    // keys in language.properties
    String for0 = translate(key + ".0");
    String for1 = translate(key + ".1");
    String forN = translate(key + ".n");
    
    MessageFormat resultFormat = new MessageFormat("{0}");
    String[] formats = new String[] { for0, for1, forN };
    // ChoiceFormat picks by range: counts below 1, including 0 and negatives, use key.0; counts
    // from 1 up to but not including 2 use key.1; counts of 2 or more use key.n. For example, 3
    // gives key.n.
    double[] limits = new double[] { 0, 1, 2 };
    ChoiceFormat choiceFormat = new ChoiceFormat(limits, formats);
    // A chosen text that contains {0} is formatted again with the same argument, so key.n can show
    // the count.
    resultFormat.setFormat(0, choiceFormat);
    
    return resultFormat;
  }

  public static synchronized DateFormat getDateFormat(String key) {
    Map<String, DateFormat> map = dateFormatCache;
    DateFormat dateFormat = map.get(key);
    if (dateFormat==null) {
      String pattern = translate(key);
      dateFormat = new SimpleDateFormat(pattern);
      // Dates are formatted in UTC rather than in the device's zone.
      dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      
      map.put(key, dateFormat);
    }
    return dateFormat;
  }

  public static String getLanguage() {
    return language;
  }

  public static synchronized MessageFormat getMessageFormat(String key) {
    Map<String, MessageFormat> map = messageFormatCache;
    MessageFormat format = map.get(key);
    if (format==null) {
      String message = translate(key);
      // translate returns the key itself when there is no plain translation
      if (message==key) {
        format = createPluralFormat(key);
      } else {
        format = new MessageFormat(message);
      }
      
      map.put(key, format);
    }
    return format;
  }

  public static void setLanguage(ResourceLoader fileLoader, String lang) {
    // Example: setLanguage(loader, "fr") logs a trace and loads "en", the first supported
    // language.
    if (!supportedLanguages.contains(lang)) {
      Logger.trace("Unsupported language '" + lang + "', using '" + defaultLanguage + "' instead.");
      lang = defaultLanguage;
    }
    language = lang;
    
    // Load common translations
    commonProperties = loadLanguageProperties(fileLoader, "common", lang, null);
    // Passing no directory makes the common table the active one and empties the format caches
    // built for the previous language.
    loadOverrides(fileLoader, null);
  }

  /** Load child translations. */
  public static void loadOverrides(ResourceLoader fileLoader, String dir) {
    // A directory is loaded for the current language with the common table as its fallback, so the
    // directory's keys win and any missing key is found in common.
    overrideProperties = dir==null ? commonProperties : loadLanguageProperties(fileLoader, dir, language, commonProperties);
    // Cached formats came from the previous table, so they are dropped and rebuilt on next use.
    dateFormatCache.clear();
    messageFormatCache.clear();
  }

  private static Properties loadProperties(ResourceLoader fileLoader, String packageName, String filename, Properties parent) {
    Properties properties;
    
    // Keys missing from the loaded file fall back to the parent properties
    if (parent==null) {
      properties = new Properties();
    } else {
      properties = new Properties(parent);
    }
    try {
      // Example: package common and file language_es.properties read
      // common/languages/language_es.properties.
      String fileContent = fileLoader.readText(packageName + "/languages/" + filename);
      properties.load(new StringReader(fileContent));
    } catch (Exception e) {
      // A missing or unreadable file is logged, and the empty table is still returned, so lookups
      // fall through to parent.
      Logger.error("Error loading file: " + filename, e);
    }
    
    return properties;
  }

  private static Properties loadLanguageProperties(ResourceLoader fileLoader, String packageName, String language, Properties parent) {
    // language-specific entries fall back to the base language.properties
    Properties properties = loadProperties(fileLoader, packageName, "language.properties", parent);
    // Lookup order for directory dlc and language es is dlc language_es, dlc language, common
    // language_es, then common language.
    return loadProperties(fileLoader, packageName, "language_" + language + ".properties", properties);
  }

  public static String translate(String key) {
    String res = overrideProperties.getProperty(key);
    if (res==null) {
      Logger.trace("Missing translation for: " + key);
      // Returns the key object itself, which getMessageFormat detects by reference.
      res = key;
    }
    return res;
  }

  /**
   * @param formatSpecifier key of the date pattern to format with
   * @param date date to format
   * @return the formatted date, or the key itself if formatting fails
   */
  public static String formatDate(String formatSpecifier, Date date) {
    try {
      formatSpecifier = getDateFormat(formatSpecifier).format(date);
    } catch (Throwable e) {
    }
    return formatSpecifier;
  }

  public static String formatMessage(String formatSpecifier, Object... args) {
    try {
      // args reach MessageFormat.format as an Object[], so element 0 fills {0}, element 1 fills
      // {1}, and so on; on any Throwable the key is returned unchanged.
      formatSpecifier = getMessageFormat(formatSpecifier).format(args);
    } catch (Throwable e) {
    }
    return formatSpecifier;
  }
}
