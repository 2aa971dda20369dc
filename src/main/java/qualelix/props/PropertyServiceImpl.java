package qualelix.props;

import nordeto.gui.TextFileHandler_headless;
import nordeto.net.NetworkParameters;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Supplier;

/**
 * Reads the node's settings. A value set in the conf files wins; else the network parameters'
 * value; else the Prop's own default. The conf files are read in order, later ones overriding
 * earlier ones: node-default.properties shipped with the program, then ./conf/node-default.properties
 * and the conf file the node was started with (./conf/node.properties unless overridden), where
 * present.
 */
public class PropertyServiceImpl implements PropertyService {

  private static final Logger logger = LoggerFactory.getLogger(PropertyServiceImpl.class);

  public static final String CONF_FOLDER = "./conf";
  public static final String DEFAULT_CONF_FILE = "node-default.properties";
  public static final String CONF_FILE = "node.properties";

  private final Properties properties;
  private NetworkParameters networkParameters;

  public PropertyServiceImpl(Properties properties) {
    this.properties = properties;
  }

  /** Loads the defaults and then CONF_FOLDER/confFile (CONF_FILE when null). */
  public PropertyServiceImpl(String confFile) {
    this(loadProperties(confFile == null ? CONF_FILE : confFile));
  }

  public static Properties loadProperties(String confFile) {
    return loadProperties(confFile, null);
  }

  /** As loadProperties(confFile); a conf file that is not plain text is read with the config password confPassword gives. */
  public static Properties loadProperties(String confFile, Supplier<String> confPassword) {
    Properties properties = new Properties();
    // The bundled defaults are read first so every file below can override them. If the resource
    // is absent, this step is skipped.
    try (InputStream in = PropertyServiceImpl.class.getResourceAsStream("/" + DEFAULT_CONF_FILE)) {
      if (in != null) {
        properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
      }
    } catch (IOException e) {
      throw new IllegalStateException("Cannot read the default conf file " + DEFAULT_CONF_FILE, e);
    }
    // Later loads overwrite keys, so the node's conf file beats ./conf/node-default.properties,
    // which beats the bundled file.
    loadFile(properties, Path.of(CONF_FOLDER, DEFAULT_CONF_FILE), null);
    loadFile(properties, Path.of(CONF_FOLDER, confFile), confPassword);
    return properties;
  }

  private static void loadFile(Properties properties, Path path, Supplier<String> confPassword) {
    // A file that does not exist is skipped without a log line.
    if (!Files.isRegularFile(path)) {
      return;
    }
    try {
      String text;
      try {
        // The strict decoder throws on bytes that are not valid UTF-8. That is how an encrypted
        // file is told from a plain one.
        text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(Files.readAllBytes(path))).toString();
      } catch (CharacterCodingException notPlainText) {
        text = decrypt(path, confPassword);
      }
      // Loaded from the decoded text, so non-ASCII values keep their characters.
      properties.load(new StringReader(text));
      logger.info("Read conf file {}", path.toAbsolutePath());
    } catch (IOException e) {
      throw new IllegalStateException("Cannot read conf file " + path.toAbsolutePath(), e);
    }
  }

  /** The text of a conf file the config editor's "Encrypt & Save" wrote AES-encrypted with the config password. */
  private static String decrypt(Path path, Supplier<String> confPassword) {
    TextFileHandler_headless handler = new TextFileHandler_headless(path.getParent().toString(), path.getFileName().toString());
    // With no supplier or no password, readFile is never called, and the bVALID check alone
    // decides.
    String password = confPassword == null ? null : confPassword.get();
    if (password != null) {
      handler.readFile(password);
    }
    if (!handler.bVALID) {
      throw new IllegalStateException("Wrong config password for the encrypted conf file " + path.toAbsolutePath());
    }
    return handler.getText();
  }

  @Override
  public void setNetworkParameters(NetworkParameters networkParameters) {
    this.networkParameters = networkParameters;
  }

  /** The conf value, else the network parameters' value, else null. */
  private String lookup(String name) {
    String value = properties.getProperty(name);
    // Network parameters are consulted only when the conf files lack the key. An empty conf value
    // still wins over them.
    if (value == null && networkParameters != null) {
      value = networkParameters.getProperty(name);
    }
    // Trimmed, so " 8080 " still parses as a number.
    return value == null ? null : value.trim();
  }

  @Override
  public String getPropertyStringRaw(String option) {
    return lookup(option);
  }

  @Override
  public String getString(Prop<String> name) {
    String value = lookup(name.name);
    // A conf value that is empty comes back empty. Only an absent key falls to the default.
    return value == null ? name.defaultValue : value;
  }

  /** The value split on ';', each part trimmed; empty parts are left out. */
  @Override
  public List<String> getStringList(Prop<String> name) {
    List<String> list = new ArrayList<>();
    String value = getString(name);
    if (value == null) {
      return list;
    }
    // For example, "a; ;b;" gives [a, b].
    for (String part : value.split(";")) {
      if (!part.trim().isEmpty()) {
        list.add(part.trim());
      }
    }
    return list;
  }

  @Override
  public Boolean getBoolean(Prop<Boolean> name) {
    // A null default counts as false.
    return getBoolean(name.name, name.defaultValue != null && name.defaultValue);
  }

  /** true, yes and on are true; false, no and off are false; anything else gives the default. */
  @Override
  public Boolean getBoolean(String name, boolean defaultValue) {
    String value = lookup(name);
    if (value != null) {
      // Case is ignored, so "YES" and "Off" are read too.
      switch (value.toLowerCase()) {
        case "true": case "yes": case "on":
          return true;
        case "false": case "no": case "off":
          return false;
        default:
          logger.warn("Setting {} is not a boolean: {}", name, value);
      }
    }
    return defaultValue;
  }

  @Override
  public int getInt(Prop<Integer> name) {
    String value = lookup(name.name);
    // An empty value falls to the default. A value that is not a number is logged and also falls
    // to the default.
    if (value != null && !value.isEmpty()) {
      try {
        return Integer.parseInt(value);
      } catch (NumberFormatException e) {
        logger.warn("Setting {} is not a number: {}", name.name, value);
      }
    }
    // A null default gives 0.
    return name.defaultValue == null ? 0 : name.defaultValue;
  }
}
