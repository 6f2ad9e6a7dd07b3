package com.solbetor.finder.utils;

import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.List;

/**
 * This class contains utility helper methods to help format various string and text. 
 */
public final class StringFormattingUtils
{
    public static String formatMessage(final String patternToFormat, final Object... values)
    {
        //Change all occurrences of apostrophes to double apostrophes so that they are not treated as delimiters
        String pattern = patternToFormat;
        pattern = pattern.replace("'", "''");

        return MessageFormat.format(pattern, values);
    }

    /**
     * This formats all the scripty strings found in the pattern provided with the response fields from the payload
     * passed in.
     * @param toFormat This is the string to have data injected into
     * @param payload The StationDetailsPayload that will be used to extract the formatting data out of
     * @return The formatted string with all the scripty values replaced by payload field values
     */
    public static String formatWithPayload(final String toFormat, final StationDetailsPayload payload)
    {
    	String formattedString = toFormat;

    	final List<String> matches = StringUtils.findPlaceholders(formattedString);
    	for(int i = 0; i < matches.size(); i++)
    	{
    		formattedString = formattedString.replace(matches.get(i), "{" + i + "}");
    	}

    	final String[] subValues = new String[matches.size()];

    	for(int i = 0; i < matches.size(); i++)
    	{
    		subValues[i] = getPayloadFieldValue(StationDetailsPayload.class, payload, matches.get(i).replace("{", "").replace("}", ""));
    	}

    	return StringFormattingUtils.formatMessage(formattedString, (Object[])subValues);
    }

    /**
     * This method will gather the value stored in the class field specified.
     * @param clazz Class of the object to retrieve a value for
     * @param object Object instance to retrieve a value for
     * @param name Name of the field to retrieve a value for 
     * @return The value of the field in object in string form
     */
    private static String getPayloadFieldValue(final Class<?> clazz, final StationDetailsPayload object, final String name)
    {
    	/* Check all the fields in the supplied class */
    	String data = "";
        for (Field field : clazz.getDeclaredFields()) {
        	/* Check for matching field */
        	if(field.getName().equalsIgnoreCase(name))
        	{
                boolean accessible = field.isAccessible();  // Get accessible setting of field.
                field.setAccessible(true);  // Allow access to field.
                try {
                	/* Read the field value as a string */
                	if(field.getType().equals(String.class))
                	{
                		data = (String)field.get(object);
                	}
                	else if(field.getType().equals(Integer.class) || field.getType().equals(int.class))
                	{
                		data = Integer.toString((Integer)field.get(object));
                	}
                	else if(field.getType().equals(Double.class) || field.getType().equals(double.class))
                	{
                		data = Double.toString((Double)field.get(object));
                	}
                	else if(field.getType().equals(Float.class) || field.getType().equals(float.class))
                	{
                		data = Float.toString((Float)field.get(object));
                	}
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                field.setAccessible(accessible);  // Set accessibility back to original.
        	}

        }

        return data;
    }
}
