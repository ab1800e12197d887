package com.jalvalor.dao.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * ResourceManager<br/>
 *
 * Holds the settings of the properties file last given to {@link #init(String)}. Until init is
 * first called, the settings come from {@link DaoConstant#CONST_DAO_PROP}.
 */
public class ResourceManager {

    private static Properties properties;

    /**
     * load the properties file from the classpath, or else from the file system.
     *
     * @param propertyName resource name on the classpath, or a file path
     * @throws IOException FileNotFoundException naming the file when it is in neither place
     */
    public static synchronized void init(String propertyName) throws IOException {
        InputStream in = ResourceManager.class.getClassLoader().getResourceAsStream(propertyName);
        if (in == null) {
            if (!new File(propertyName).isFile()) {
                throw new FileNotFoundException("properties file not found: " + propertyName);
            }
            in = new FileInputStream(propertyName);
        }
        Properties props = new Properties();
        try {
            props.load(in);
        } finally {
            in.close();
        }
        properties = props;
    }

    /**
     * @param key property key
     * @return the value, or null when the key is absent
     * @throws IOException when the default properties file has to be loaded and can't be
     */
    public static synchronized String getProperty(String key) throws IOException {
        if (properties == null) {
            init(DaoConstant.CONST_DAO_PROP);
        }
        return properties.getProperty(key);
    }

    /**
     * @param key          property key
     * @param defaultValue returned when the key is absent or not a number
     * @return int value
     * @throws IOException see {@link #getProperty(String)}
     */
    public static int getIntProperty(String key, int defaultValue) throws IOException {
        return NumberUtils.toInt(StringUtils.trim(getProperty(key)), defaultValue);
    }
}
