package com.ibm.workplace.util;

import com.ibm.workplace.util.io.EscapeWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
* A (somewhat) convenient way of reading and writing
* Properties (from java.util).
*
* After creating the object, the user can specify the
* set of properties to read or write.
*/
public class PropertiesReader {
   /**
    * This is the caller's Properties object itself: parse() writes into it and getProperties()
    * returns it.
    */
   Properties _props;

   public PropertiesReader( Properties propFromUser ) {
      _props = propFromUser;
   }

   public Properties getProperties() {
      return _props;
   }

   public String getString( String key, String def ) {
      String value = _props.getProperty( key );
      if( value == null ) return def;
      return value;
   }

   /**
    * Missing or unparsable values give def. parseInt does not trim, so " 5" also gives def.
    */
   public int getInt( String key, int def ) {
      String value = _props.getProperty( key );
      if( value == null ) return def;
      try {
         return Integer.parseInt( value );
      } catch( Exception e ) { 
         return def;  // try to ignore invalid data
      }
   }

   public long getLong( String key, long def ) {
      String value = _props.getProperty( key );
      if( value == null ) return def;
      try {
         return Long.parseLong( value );
      } catch( Exception e ) {
         return def; // try to ignore invalid data
      }
   }
   /*
   * Hex number without the 0x prefix
   */
   public long getHex( String key, long def ) {
      String value = _props.getProperty( key );
      if( value == null ) return def;
      try {
         // "ff" gives 255. A "0x" prefix does not parse and gives def.
         return Long.parseLong( value, 16 );
      } catch( Exception e ) {
         return def; // try to ignore invalid data
      }
   }

   public Date getDate( String key, Date def ) {
      String value = _props.getProperty( key );
      if( value == null ) return def;
      try {
         // Parsed with the default locale's default date style, so the accepted text varies by
         // locale.
         DateFormat fmt = DateFormat.getDateInstance();
         return fmt.parse(value);
      } catch( Exception e ) {
         return def; // try to ignore invalid data
      }
   }

   public boolean getBoolean( String key, boolean def ) {
      String value = _props.getProperty( key );
      if( value == null ) return def;
      try {
         // Boolean.valueOf never throws. Any value other than "true" in any case gives false, so
         // def applies only to a missing key.
         return Boolean.valueOf( value ).booleanValue();
      } catch( Exception e ) {
         return def; // try to ignore invalid data
      }
   }

   public double getDouble( String key, double def ) {
      String value = _props.getProperty( key );
      if( value == null ) return def;
      try {
         return Double.valueOf( value ).doubleValue();
      } catch( Exception e ) {
         return def; // try to ignore invalid data
      }
   }

   public float getFloat( String key, float def ) {
      String value = _props.getProperty( key );
      if( value == null ) return def;
      try {
         return Float.valueOf( value ).floatValue();
      } catch( Exception e ) {
         return def; // try to ignore invalid data
      }
   }

   public String getString( String key ) {
      return getString( key, null );
   }

   public int getInt( String key ) {
      // Returns 0 both for a missing key and for a stored "0". getIntObj tells these apart by
      // returning null for a missing or unparsable value.
      return getInt( key, 0 );
   }

   public long getLong( String key ) {
      return getLong( key, 0 );
   }

   public long getHex( String key ) {
      return getHex( key, 0 );
   }

   public Date getDate( String key ) {
      return getDate( key, null );
   }

   public double getDouble( String key ) {
      return getDouble( key, 0.0 );
   }

   public float getFloat( String key ) {
      return getFloat( key, 0.0F );
   }

   public List getList( String key ) {
      return CsvUtil.toList( getString(key) );
   }

   public Integer getIntObj( String key ) {
      String value = _props.getProperty( key );
      if( value == null ) return null;
      try {
         return new Integer( value );
      } catch( Exception e ) {
         return null; // try to ignore invalid data
      }
   }

   public Long getLongObj( String key ) {
      String value = _props.getProperty( key );
      if( value == null ) return null;
      try {
         return new Long( value );
      } catch( Exception e ) {
         return null; // try to ignore invalid data
      }
   }


   public Double getDoubleObj( String key ) {
      String value = _props.getProperty( key );
      if( value == null ) return null;
      try {
         return new Double( value );
      } catch( Exception e ) {
         return null; // try to ignore invalid data
      }
   }

   public Float getFloatObj( String key ) {
      String value = _props.getProperty( key );
      if( value == null ) return null;
      try {
         return new Float( value );
      } catch( Exception e ) {
         return null; // try to ignore invalid data
      }
   }

   //
   // Replace any ',' with '\,' - note that this is different
   // than Properties.store(), which replaces "\n" with '\\n'
   //
   private String escapeCommas( String input ) {
      StringWriter sw = new StringWriter();
      EscapeWriter ew = new EscapeWriter( sw );
      ew.setNeedsEscape( "," );

      try {
         ew.write( input );
         ew.flush();
         ew.close();
      } catch( IOException ie ) {
         Assert.abort( "Bad input to escapeCommas" );
      }
      return sw.toString();
   }

   //
   // Turn the set of properties into a comma-separated
   // list.
   //
   public String toString() {
      // Output looks like "a=1,b=x\,y". Names containing a comma are left out. Values come through
      // getProperty, so defaults are included.
      StringBuffer sb = new StringBuffer( 1024 );
      Enumeration names = _props.propertyNames();
      while( names.hasMoreElements() ) {
         String name = (String)names.nextElement();
         if( name.indexOf(',') != -1 ) {
            continue; // ignore property with comma in the name
         }
         String value = _props.getProperty(name);
         sb.append( name );
         sb.append( "=" );
         sb.append( escapeCommas( value ) );
         if( names.hasMoreElements() ) {
            sb.append( ',' );
         }
      }
      return sb.toString();
   }

   private String readName( Reader r ) throws IOException {
      StringBuffer sb = new StringBuffer( 36 );
      while( true ) {
         int ch = r.read();
         if( ch < 0 ) return null; // EOF
         // A name ends at the first "=" and no escapes are recognised, so a name cannot contain
         // "=". Text left at the end without an "=" is dropped.
         if( ch == '=' ) return sb.toString();
         sb.append( (char)ch );
      }
   }

   private String readValue( Reader r ) throws IOException {
      StringBuffer sb = new StringBuffer( 64 );
      boolean escaped = false;
      while( true ) {
         int ch = r.read();
         if( ch < 0 ) break;
         // A backslash escapes whatever character follows it. An unescaped comma or the end of
         // input ends the value, so "x\,y,b=2" reads "x,y" first.
         if( ch == ',' && !escaped ) {
            break; // done
         }
         if( ch == '\\' && !escaped ) {
            escaped = true;
            continue;
         }
         escaped = false;
         sb.append( (char)ch );
      }
      return sb.toString();
   }

   //
   // Parse a comma separated string of properties
   // and add them to the object.
   //
   public void parse( String line ) {
      // Adds each name=value pair, replacing any entry with the same name. An empty line adds
      // nothing, and an IOException ends parsing silently.
      try {
         StringReader sr = new StringReader( line );
         while( true ) {
            String name = readName(sr);
            if( name == null ) return; // done
            String value = readValue(sr);
            _props.put( name, value );
         }
      } catch( IOException e ) {
         return;
      }
   }
}
