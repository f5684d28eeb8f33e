/*
 * Holds an insertion-ordered map whose keys are either all strings or all non-negative integers;
 * the first setObject call fixes the key type. It reads and writes this map as property-list XML.
 * The static createWith methods parse XML with libGDX XmlReader, unwrap a plist root, and pass the
 * element to parseElement, which recurses into dict and array elements to build UIDictionary and
 * ArrayList values. writeToFile walks the same structure through writeElement. Lookups and
 * removals check the key type, so a string-keyed dictionary rejects integer keys and an
 * integer-keyed one rejects strings.
 */
package com.milarix.uiengine.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 字典类，可以读写plist格式的XML
 * <p>
 * Dictionary object can store these types: Dictionary, Array, String, Integer, Float, Boolean
 * </p>
 * 
 *
 */
public final class UIDictionary 
{
	/**
	 * Stays UNKNOWN until the first setObject. removeAllObjects does not reset it, so a cleared
	 * dictionary still accepts only its original key type.
	 */
	enum KeyType
	{
		UNKNOWN,
		STR,
		INT
	}
	
	/**
	 * Created ordered, so allKeys, iteration and the written XML all follow insertion order.
	 */
	private final ArrayMap<Object, Object> entries;
	private KeyType keyType;
	
	private static Object parseElement(XmlReader.Element xmlElement)
	{
		Object ret = null;
		
		String key = xmlElement.getName();
		
		if (key.equals("dict"))
		{
			UIDictionary dict = new UIDictionary();
			ret = dict;
			
			// Children alternate key and value, so n children give n/2 pairs. With 4 children the
			// pairs are (0,1) and (2,3); a trailing odd child is ignored.
			int length = xmlElement.getChildCount() / 2;
			
			for (int i = 0; i < length; i++) 
			{
				XmlReader.Element value = xmlElement.getChild(i * 2 + 1);
				XmlReader.Element k = xmlElement.getChild(i * 2);
				
				// Keys always go through setObject(String), so parsed dictionaries are
				// string-keyed even if they were written from integer keys, and a missing or empty
				// key text throws.
				dict.setObject(k.getText(), parseElement(value));
			}
		}
		else if (key.equals("array"))
		{
			ArrayList<Object> array = new ArrayList<Object>();
			ret = array;

			int length = xmlElement.getChildCount();
			
			for (int i = 0; i < length; i++) 
			{
				XmlReader.Element value = xmlElement.getChild(i);
				
				array.add(parseElement(value));
			}
		}
		else if (key.equals("real"))
		{
			// Text that is not a number throws NumberFormatException here, and in the same way for
			// integer below.
			float value = Float.parseFloat(xmlElement.getText());
			ret = value;
		}
		else if (key.equals("integer"))
		{
			int value = Integer.parseInt(xmlElement.getText());
			ret = value;
		}
		else if (key.equals("string"))
		{
			String value = xmlElement.getText();
			ret = value;
		}
		else if (key.equals("boolean"))
		{
			// parseBoolean yields true only for text equal to "true" ignoring case; any other
			// text, or none, gives false.
			boolean value = Boolean.parseBoolean(xmlElement.getText());
			ret = value;
		}
		else if (key.equals("true"))
		{
			ret = true;
		}
		else if (key.equals("false"))
		{
			ret = false;
		}
		else
		{
			Gdx.app.log("Dictionary", "Unknown type: " + key);
			// Unknown tags are logged and kept as their text, so parsing continues past them.
			ret = xmlElement.getText();
		}
		
		return ret;
	}
	
	private static void writeElement(XmlWriter xmlWriter, Object key, Object value)
	{
		try 
		{
			// Key is null for array items and for the root dictionary, which are written without a
			// key element.
			if (key != null)
			{
				XmlWriter keyEl = xmlWriter.element("key");
				
				if (key instanceof String)
				{
					keyEl.text((String)key);
				}
				else if (key instanceof Integer)
				{
					// Integer keys are written as decimal text, so 7 becomes <key>7</key> and
					// comes back as the string "7" when parsed.
					keyEl.text(((Integer)key).toString());
				}
				else
				{
					throw new UIRuntimeException("This dictionary does not use right key");
				}

				xmlWriter.pop();
			}
			
			if (value instanceof UIDictionary)
			{
				XmlWriter dictEnl = xmlWriter.element("dict");
			
				for (ObjectMap.Entry<Object, Object> entry : ((UIDictionary)value).entries.entries()) 
				{
					writeElement(dictEnl, entry.key, entry.value);
				}
				
				xmlWriter.pop();
			}
			else if (value instanceof ArrayList)
			{
				XmlWriter dictEnl = xmlWriter.element("array");
				
				for (Object entry : (ArrayList<?>)value)
				{
					writeElement(dictEnl, null, entry);
				}
				
				xmlWriter.pop();
			}
			else if (value instanceof String)
			{
				XmlWriter dictEnl = xmlWriter.element("string");
				dictEnl.text((String)value);
				xmlWriter.pop();
			}
			else if (value instanceof Float)
			{
				XmlWriter dictEnl = xmlWriter.element("real");
				dictEnl.text(((Float)value).toString());
				xmlWriter.pop();
			}
			else if (value instanceof Integer)
			{
				XmlWriter dictEnl = xmlWriter.element("integer");
				dictEnl.text(((Integer)value).toString());
				xmlWriter.pop();
			}
			else if (value instanceof Boolean)
			{
				// Booleans are written as empty true or false elements, which parseElement reads
				// back directly.
				if (value.equals(Boolean.TRUE))
				{
					xmlWriter.element("true");
				}
				else 
				{
					xmlWriter.element("false");
				}
				
				xmlWriter.pop();
			}
			else
			{
				// setObject does not check value types, so any other value type fails only here,
				// when writing.
				throw new UIRuntimeException("This dictionary does not use right value");
			}
		} 
		catch (IOException e) 
		{
			// An IOException from the writer is rethrown as UIRuntimeException with the same
			// message as an unsupported value.
			throw new UIRuntimeException("This dictionary does not use right value");
		}
	}
	
	/**
	 * 从XML创建一个新的字典
	 * @param data XML数据
	 * @param offset 缓冲偏移值
	 * @param length 缓冲长度
	 * @return 创建字典对象
	 */
	public static UIDictionary createWithBytes(char[] data, int offset, int length)
	{
		XmlReader reader = new XmlReader();
		
		XmlReader.Element xmlElement = reader.parse(data, offset, length);
		
		if (xmlElement.getName().equals("plist"))
		{
			// Only the first child of plist is used. The cast below throws ClassCastException when
			// that element is not a dict, for example a top-level array.
			xmlElement = xmlElement.getChild(0);
		}
		
		return (UIDictionary) parseElement(xmlElement);
	}

	/**
	 * 创建一个新的字典
	 * @param file 从文件创建
	 * @return 字典对象
	 * @throws IOException IO异常
	 */
	public static UIDictionary createWithFile(FileHandle file) throws IOException
	{
		XmlReader reader = new XmlReader();
		
		XmlReader.Element xmlElement = reader.parse(file.reader("UTF-8"));
		
		if (xmlElement.getName().equals("plist"))
		{
			xmlElement = xmlElement.getChild(0);
		}
		
		return (UIDictionary) parseElement(xmlElement);
	}

	/**
	 * 创建一个新的字典
	 * @param inputStream 输入流
	 * @return 字典对象
	 * @throws IOException IO异常
	 */
	public static UIDictionary createWithInputStream(InputStream inputStream) throws IOException
	{
		XmlReader reader = new XmlReader();
		
		XmlReader.Element xmlElement = reader.parse(new InputStreamReader(inputStream, "UTF-8"));
		
		if (xmlElement.getName().equals("plist"))
		{
			xmlElement = xmlElement.getChild(0);
		}
		
		return (UIDictionary) parseElement(xmlElement);
	}

	/**
	 * 创建一个新的字典
	 * @param reader 读取器
	 * @return 字典对象
	 * @throws IOException IO异常
	 */
	public static UIDictionary createWithReader(Reader reader) throws IOException
	{
		XmlReader xmlReader = new XmlReader();
		
		// Unlike the other factories, character decoding is left to the caller's Reader.
		XmlReader.Element xmlElement = xmlReader.parse(reader);
		
		if (xmlElement.getName().equals("plist"))
		{
			xmlElement = xmlElement.getChild(0);
		}
		
		return (UIDictionary) parseElement(xmlElement);
	}
	
	public UIDictionary()
	{
		keyType = KeyType.UNKNOWN;
		entries = new ArrayMap<Object, Object>(true, 16);
	}

	/**
	 * 获得字典的所有key
	 * @return key数组
	 */
	public ArrayList<Object> allKeys()
	{
		int cnt = count();
		
		if (cnt <= 0)
		{
			// Returns null, not an empty list, when the dictionary is empty.
			return null;
		}
		
		ArrayList<Object> result = new ArrayList<Object>(cnt);
		
		for (Object k : entries.keys()) 
		{
			result.add(k);
		}
		
		return result;
	}
	
	/**
	 * 根据指定的值，获取其所有的key
	 * @param value 给定的值
	 * @return Key列表
	 */
	public ArrayList<Object> allKeysForObject(Object value)
	{
		return allKeysForObject(value, true);
	}

	/**
	 * 根据指定的值，获取其所有的key
	 * @param value 给定的值
	 * @param refEqual 是否只支持引用相等
	 * @return Key列表
	 */
	public ArrayList<Object> allKeysForObject(Object value, boolean refEqual)
	{
		int cnt = count();
		
		if (cnt <= 0)
		{
			return null;
		}
		
		ArrayList<Object> result = new ArrayList<Object>();
		
		Iterator<ObjectMap.Entry<Object, Object>> iter = entries.entries().iterator();
		ObjectMap.Entry<Object, Object> entry;
		Object k;
		
		// With refEqual, values match by identity; otherwise value.equals is used, so value must
		// not be null in that mode. setObject rejects null values, so null never matches in
		// identity mode either.
		if (refEqual)
		{
			while (iter.hasNext()) 
			{
				entry = iter.next();
				
				k = entry.key;
				
				if (entry.value == value)
				{
					result.add(k);
				}
			}
		}
		else
		{
			while (iter.hasNext()) 
			{
				entry = iter.next();
				
				k = entry.key;
				
				if (value.equals(entry.value))
				{
					result.add(k);
				}
			}
		}
		
		return result;
	}

	@Override
	public UIDictionary clone()
	{
		UIDictionary dict = new UIDictionary();
		dict.keyType = keyType;
		// Shallow copy: nested dictionaries, lists and other values are shared with the original.
		dict.entries.putAll(entries);
		return dict;
	}
	
	/**
	 * 获得数量
	 * @return 字典内容的个数
	 */
	public int count()
	{
		return entries.size;
	}

	/**
	 * 返回给定整型Key，在字典中的对象
	 * @param key 给点Key值
	 * @return 返回对象
	 */
	public Object objectForKey(int key)
	{
		if (key < 0)
		{
			throw new UIRuntimeException("Invalid Argument!");
		}
		
		// UNKNOWN means nothing has ever been set, so the lookup returns null without checking the
		// key type.
		if (keyType == KeyType.UNKNOWN)
		{
			return null;
		}
		else if (keyType == KeyType.INT)
		{
			return entries.get(key);
		}
		else
		{
			throw new UIRuntimeException("This dictionary does not use integer as key.");
		}
	}
	
	/**
	 * 返回给定字符串类型的key，在字典中的对象
	 * @param key 字符串Key
	 * @return 字典中的对象
	 */
	public Object objectForKey(String key)
	{
		if (key == null || key.length() <= 0)
		{
			throw new UIRuntimeException("Invalid Argument!");
		}
		
		if (keyType == KeyType.UNKNOWN)
		{
			return null;
		}
		else if (keyType == KeyType.STR)
		{
			return entries.get(key);
		}
		else
		{
			throw new UIRuntimeException("This dictionary does not use string as key.");
		}
	}

	/**
	 * 对象提供随机访问
	 * @return 字典中的对象
	 */
	public Object randomObject()
	{
		if (keyType == KeyType.UNKNOWN)
		{
			return null;
		}
		
		int cnt = count();
		
		if (cnt == 0)
		{
			return null;
		}
		
		// MathUtils.random(int,int) includes both ends, so with 3 entries the index is 0, 1 or 2.
		// allKeys builds a new list on every call.
		int index = MathUtils.random(0, cnt - 1);
		Object k = allKeys().get(index);
		
		if (keyType == KeyType.STR)
		{
			return objectForKey((String)k);
		}
		else if (keyType == KeyType.INT)
		{
			// Looks the value up again through objectForKey, which repeats the key-type checks;
			// (int) unboxes the stored Integer key.
			return objectForKey((int)k);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * 删除字典内所有的对象
	 */
	public void removeAllObjects()
	{
		entries.clear();
	}
	
	/**
	 * 删除一个给定整型key的对象
	 * @param key Key值
	 */
	public void removeObjectForKey(int key)
	{
		if (key < 0)
		{
			throw new UIRuntimeException("Invalid Argument!");
		}

		if (keyType == KeyType.UNKNOWN)
		{
			// Removing from a dictionary that has no key type yet does nothing and raises no
			// error.
			return;
		}
		
		if(keyType == KeyType.INT)
		{
			entries.removeKey(key);
		}
		else
		{
			throw new UIRuntimeException("This dictionary does not use integer as key.");
		}
	}

	/**
	 * 删除一个给定字符串key的对象
	 * @param key Key值
	 */
	public void removeObjectForKey(String key)
	{
		if (key == null || key.length() <= 0)
		{
			throw new UIRuntimeException("Invalid Argument!");
		}
		
		if (keyType == KeyType.UNKNOWN)
		{
			return;
		}
		
		if(keyType == KeyType.STR)
		{
			entries.removeKey(key);
		}
		else
		{
			throw new UIRuntimeException("This dictionary does not use string as key.");
		}
	}
	
	/**
	 * 同时删除多个给定字符串Key的对象
	 * @param keys Key数组
	 */
	public void removeObjectsForKeys(ArrayList<String> keys)
	{
		if (keys == null)
		{
			throw new UIRuntimeException("Invalid Argument!");
		}
		
		// Each key is validated as it is reached, so a null or empty key partway through throws
		// after the earlier keys have already been removed.
		for (String key : keys) 
		{
			removeObjectForKey(key);
		}
	}
	
	/**
	 * 同时删除多个给定整型的Key对象
	 * @param keys Key列表
	 */
	public void removeObjectsForKeys(int[] keys)
	{
		if (keys == null)
		{
			throw new UIRuntimeException("Invalid Argument!");
		}
		
		for (int key : keys) 
		{
			removeObjectForKey(key);
		}
	}

	/**
	 * 使用给定的Key设定对象
	 * @param key 给定的对象Key
	 * @param object 新的对象
	 */
	public void setObject(int key, Object object)
	{
		if (key < 0 || object == null)
		{
			throw new UIRuntimeException("Invalid Argument!");
		}
		
		if (keyType == KeyType.UNKNOWN)
		{
			// The first insertion fixes the key type; later calls with the other key type throw
			// below.
			keyType = KeyType.INT;
		}
		
		if (keyType != KeyType.INT)
		{
			throw new UIRuntimeException("This dictionary does not use integer as key.");
		}
		
		// ArrayMap.put replaces the value when an equal key exists, so a duplicate key does not
		// add a second entry.
		entries.put(key, object);
	}
	
	/**
	 * 使用给定的Key设定对象
	 * @param key 给定的对象字符串Key
	 * @param object 新的对象
	 */
	public void setObject(String key, Object object)
	{
		if (key == null || key.length() <= 0 || object == null)
		{
			throw new UIRuntimeException("Invalid Argument!");
		}
		
		if (keyType == KeyType.UNKNOWN)
		{
			keyType = KeyType.STR;
		}
		
		if (keyType != KeyType.STR)
		{
			throw new UIRuntimeException("This dictionary does not use string as key.");
		}
		
		entries.put(key, object);
	}

	@Override
	public String toString() 
	{
		return entries.toString();
	}
	
	/**
	 * 写数据到文件
	 * @param file 文件句柄
	 * @throws IOException Io异常
	 */
	public void writeToFile(FileHandle file) throws IOException
	{
		StringWriter writer = new StringWriter();
		XmlWriter xmlWriter = new XmlWriter(writer);
		
		xmlWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xmlWriter.write("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">");
		
		xmlWriter.element("plist");
		
		xmlWriter.attribute("version", "1.0");
		
		writeElement(xmlWriter, null, this);
		
		// close ends any elements still open, including plist.
		xmlWriter.close();
		
		// The whole document is built in memory and written in one call, replacing the file's
		// contents as UTF-8.
		file.writeString(writer.toString(), false, "UTF-8");
		
		writer.close();
	}
}
