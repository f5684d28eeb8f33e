/*
 * Reads big-endian primitives, UTF-16 strings and arrays from a DataInputStream, either handed in
 * or opened from a path. Most single-value readers check that the stream exists and still has
 * bytes; on failure they print the stack trace and return -1 rather than throwing. The
 * length-prefixed readers first read an int count and bound it by the bytes still available before
 * reading. Callers must read values in the order they were written and call close when done.
 */
package com.badlogic.gdx.files;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BinaryRead {
    private DataInputStream stream = null;
    private String path;

    public BinaryRead(DataInputStream strm){
        stream = strm;
    }

    /**
     * Opens the file at once; if opening fails the stream stays null and the guarded readers
     * return -1.
     */
    public BinaryRead(String pVal){

        path = pVal;

        open();

    }

    private void open(){

        try{

            // Creating a missing file first means a bad path gives an empty stream, whose readers
            // return -1, instead of a FileNotFoundException.
            if(!new File(path).exists()){

                new File(path).createNewFile();

            }

            stream = new DataInputStream(new FileInputStream(new File(path)));

        }catch (Exception e){

            e.printStackTrace();

        }

    }

    public void close(){

        try{

            stream.close();

        }catch (Exception e){

            e.printStackTrace();

        }

    }

    /**
     * Returns -1 when available() fails, including on a null stream, since the catch takes any
     * Exception.
     */
    public int getAvailable(){

        int val = -1;

        try{

            val = stream.available();

        }catch(Exception e){

            e.printStackTrace();

        }

        return val;

    }

    public float readFloat(){

        try{

            if(null != stream){

                if(stream.available() > 0){

                    return stream.readFloat();

                }

            }

        }catch (Exception e){

            e.printStackTrace();

        }

        // The same -1.0f comes back for a null stream and for an exhausted one, so it matches a
        // stored -1.
        return -1.0f;

    }

    public int readInt(){

        try{

            if(null != stream){

                if(stream.available() > 0){

                    return stream.readInt();

                }

            }

        }catch (Exception e){

            e.printStackTrace();

        }

        return -1;

    }

    /**
     * Reads the same 4-byte int as readInt, used as a count prefix.
     */
    public int readLength(){

        try{

            if(null != stream){

                if(stream.available() > 0){

                    return stream.readInt();

                }

            }

        }catch (Exception e){

            e.printStackTrace();

        }

        return -1;

    }

    public short readShort(){

        try{

            if(null != stream){

                if(stream.available() > 0){

                    return stream.readShort();

                }

            }

        }catch (Exception e){

            e.printStackTrace();

        }

        return -1;

    }

    public String readString(){

        String result = new String();

        int len = 0;

        try {
            len = stream.readInt();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each char takes two bytes, so a prefix of 10 with 12 bytes left reads only 6 chars; a
        // negative prefix reads none.
        int i = Math.min(len, getAvailable() / 2);

        while(i > 0){

            try {
                result += stream.readChar();
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }

            i--;

        }

        return result;

    }

    /**
     * Reads exactly pLen chars with no prefix and no check against the bytes available.
     */
    public String readString(int pLen){

        String result = new String();

        int len = pLen;

        int i = len;

        while(i > 0){

            try {
                result += stream.readChar();
            } catch (IOException e) {
                e.printStackTrace();
            }

            i--;

        }

        return result;

    }

    /**
     * Fills the caller's array in place; true only when it has exactly three slots and all three
     * ints were read.
     */
    public boolean readVertex3I(int pArray[]){

        boolean result = false;

        if(3 == pArray.length){

            try{

                if(null != stream){

                    if(stream.available() > 0){

                        pArray[0] = stream.readInt();
                        pArray[1] = stream.readInt();
                        pArray[2] = stream.readInt();

                        result = true;

                    }

                }

            }catch (Exception e){

                e.printStackTrace();

            }

        }

        return result;

    }

    public float[] readVertexfv(){

        int len = readInt();

        // An empty stream makes readInt return -1, which is rejected here and yields an empty
        // array; a count of 5 needs 20 bytes.
        if(!fitsAvailable(len, 4)){

            return new float[0];

        }

        float result[] = new float[len];

        int i = 0;
        while(i < len){

            try{

                result[i] = stream.readFloat();

            }catch (IOException e){

                e.printStackTrace();

            }

            i++;
        }

        return result;

    }

    /**
     * No count prefix and no bound check, unlike the no-argument overload.
     */
    public float[] readVertexfv(int pLen){

        float result[] = new float[pLen];

        int i = 0;
        while(i < pLen){

            try{

                result[i] = stream.readFloat();

            }catch (IOException e){

                e.printStackTrace();

            }

            i++;
        }

        return result;

    }

    public short[] readVertexsv(){

        int len = readInt();

        // Shorts take two bytes each, so 8 shorts need 16 available bytes.
        if(!fitsAvailable(len, 2)){

            return new short[0];

        }

        short result[] = new short[len];

        int i = 0;
        while(i < len){

            try{

                result[i] = stream.readShort();

            }catch (IOException e){

                e.printStackTrace();

            }

            i++;
        }

        return result;

    }

    private boolean fitsAvailable(int pCount, int pSize){

        if(pCount < 0){

            return false;

        }

        int avail = getAvailable();

        // The long cast stops the product overflowing: 600000000 * 4 exceeds Integer.MAX_VALUE;
        // avail >= 0 rejects the -1 error value.
        return avail >= 0 && (long)pCount * pSize <= avail;

    }

}
