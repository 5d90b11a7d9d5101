/*
 * Creates and holds a 16-byte identifier. Bytes 0 to 3 come from the clock, 4 to 11 from a VMID
 * string, and 12 to 15 from a shared SecureRandom. toString returns the hex text, cached in mStr.
 * Every method that changes the bytes clears mStr and recomputes mHashCode. Java serialization
 * writes a version number and then the byte array, and readObject accepts only version 1.
 */
package com.ssm.common.util.guid;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.rmi.dgc.VMID;
import java.security.SecureRandom;

public class GUID implements Serializable
  {
    private static final long serialVersionUID = -789974024048001904L;

    /**
     * Every copy, serialize and hash method reads or writes exactly this many bytes.
     */
    public static final int sDataLength = 16;
    /**
     * Shared by all instances; it is created once when the class loads.
     */
    private static SecureRandom seeder;

    private byte[] mBytes = new byte[sDataLength]; // ----> this is where the
    // GUID lives.

    private Integer mHashCode = new Integer(0);

    /**
     * Null means the hex text must be rebuilt on the next toString.
     */
    private String mStr = null;

    static
    {
       seeder = new SecureRandom();
    }

    public GUID()
    {

       VMID vmid = new VMID();

       computeGUID(vmid.toString());

       computeHashCode();

    }

    // Creates an all-zero GUID without generating a value.
    public GUID(boolean dummy)
    {
       // mHashCode keeps its initial 0, which equals what computeHashCode yields for all-zero
       // bytes.
       mBytes = new byte[sDataLength];
    }

    public GUID(byte[] guidBytes)
    {

       // Keeps the caller's array itself rather than a copy, and hashes its current contents. An
       // array shorter than four bytes makes computeHashCode throw ArrayIndexOutOfBoundsException.
       mBytes = guidBytes;
       mStr = null;
       computeHashCode();
    }

    /**
     * Copies into the existing array, so guidBytes must hold at least 16 bytes.
     */
    public void setGuid(byte[] guidBytes)
    {
       System.arraycopy(guidBytes, 0, mBytes, 0, sDataLength);
       mStr = null;
       computeHashCode();
    }

    public byte[] getGuid()
    {
       // Returns the internal array. Writes through it change the bytes without refreshing mStr or
       // mHashCode.
       return (mBytes);
    }

    public Integer getHashCode()
    {
       return (mHashCode);
    }

    /**
     * Compares all 16 bytes. Because it takes a GUID rather than Object, it overloads rather than
     * overrides Object.equals.
     */
    public boolean equals(GUID b)
    {
       for (int i = 0; i < sDataLength; i++)
       {
          if (this.mBytes[i] != b.mBytes[i])
          {
             return (false);
          }
       }
       return (true);
    }

    public int getSize()
    {
       return (sDataLength);
    }

    public void copy(byte[] guidBytes)
    {

       System.arraycopy(guidBytes, 0, mBytes, 0, sDataLength);
       mStr = null;
       computeHashCode();
    }

    /**
     * Returns the offset just past the written bytes, so writing at 0 returns 16 and the next
     * value can follow there.
     */
    public int serialize(byte[] outbuf, int offset)
    {
       System.arraycopy(mBytes, 0, outbuf, offset, sDataLength);
       return (offset + sDataLength);
    }

    public int deserialize(byte[] inbuf, int offset)
    {
       System.arraycopy(inbuf, offset, mBytes, 0, sDataLength);
       mStr = null;
       computeHashCode();
       return (offset + sDataLength);
    }

    public String toString()
    {
       if (this.mStr == null)
       {
          this.mStr = generateString();
       }
       return (this.mStr);
    }

    public String toHexString()
    {
       return HexDec.convertBytesToHexString(mBytes);
    }

    public void fromHexString( String hexValue ) throws Exception
    {
       this.mBytes = HexDec.convertHexStringToBytes(hexValue);
       mStr = null;
       computeHashCode();
    }

    private void computeGUID(String vmid)
    {

       long timeNow = System.currentTimeMillis();
       // The int cast keeps the low 32 bits of the millisecond clock; the shifts below store them
       // big-endian in bytes 0 to 3.
       int timeLow = (int) timeNow & 0xFFFFFFFF;
       // Random bytes 12 to 15 separate GUIDs made in the same millisecond with the same VMID
       // text.
       int node = seeder.nextInt();

       mBytes[0] = (byte) ((timeLow >> 24) & 0xFF);
       mBytes[1] = (byte) ((timeLow >> 16) & 0xFF);
       mBytes[2] = (byte) ((timeLow >> 8) & 0xFF);
       mBytes[3] = (byte) (timeLow & 0xFF);

       // bytes 4..11 come from the first characters of the VMID string
       for (int i = 0, j = 4; i < 8 && j < 12; i++, j++)
       {
          mBytes[j] = (byte) vmid.charAt(i);
          if (i >= vmid.length())
          {
             i = 0;
          }
       }

       mBytes[12] = (byte) ((node >> 24) & 0xFF);
       mBytes[13] = (byte) ((node >> 16) & 0xFF);
       mBytes[14] = (byte) ((node >> 8) & 0xFF);
       mBytes[15] = (byte) (node & 0xFF);

       mStr = null;
    }

    private String generateString()
    {
       return (toHexString());
    }

    private void computeHashCode()
    {

       // Adding 256 turns a negative byte into 0 to 255, so -1 becomes 255 and the shifts do not
       // sign-extend.
       int b0 = (mBytes[0] < 0) ? mBytes[0] + 256 : mBytes[0];
       int b1 = (mBytes[1] < 0) ? mBytes[1] + 256 : mBytes[1];
       int b2 = (mBytes[2] < 0) ? mBytes[2] + 256 : mBytes[2];
       int b3 = (mBytes[3] < 0) ? mBytes[3] + 256 : mBytes[3];

       int hashedValue = (b0 << 24) | (b1 << 16) | (b2 << 8) | (b3);
       // XORs the four big-endian ints from bytes 0-3, 4-7, 8-11 and 12-15 into one value.
       for (int i = 4; i < sDataLength; i += 4)
       {
          b0 = (mBytes[i + 0] < 0) ? mBytes[i + 0] + 256 : mBytes[i + 0];
          b1 = (mBytes[i + 1] < 0) ? mBytes[i + 1] + 256 : mBytes[i + 1];
          b2 = (mBytes[i + 2] < 0) ? mBytes[i + 2] + 256 : mBytes[i + 2];
          b3 = (mBytes[i + 3] < 0) ? mBytes[i + 3] + 256 : mBytes[i + 3];

          int value = (b0 << 24) | (b1 << 16) | (b2 << 8) | (b3);
          hashedValue ^= value;
       }

       this.mHashCode = new Integer(hashedValue);
    }

    /**
     * Writes the version int 1 and then the byte array, instead of the default field layout.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException
    {
       serialize(oos);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
    {
       // The cached string and hash are not in the stream, so they are reset and recomputed after
       // the bytes are read.
       int version = ois.readInt();
       switch (version)
       {
          case 1:
             {
                deserialize(ois);
                this.mStr = null;
                computeHashCode();
                break;
             }
          default:
             {
                throw new IOException("Fail to deserialize datafile.  Unknown verison.");
             }
       }
    }

    private void serialize(ObjectOutputStream oos) throws IOException
    {
       oos.writeInt(1);
       oos.writeObject(mBytes);
    }

    private void deserialize(ObjectInputStream ois) throws IOException, ClassNotFoundException
    {
       mBytes = (byte[]) ois.readObject();
    }

    public String getGUID()
    {
       return this.toString();
    }

    public String getUUID()
    {
       String str = this.toString();
       // Splits the hex text into groups of 8, 4, 4, 4 and the rest. This needs a string of at
       // least 20 characters.
       str = str.substring(0,8) + "-" + str.substring(8,12) + "-" + str.substring(12,16) + "-" + str.substring(16,20) + "-" + str.substring(20);
       return str.toLowerCase();
    }

    /**
     * Prints one new GUID in both its hex and UUID-style forms.
     */
    public static void main(String[] args)
    {
       System.out.println("start...");
       GUID guid = new GUID();
       for (int i=0; i<1; i++)
       {
          System.out.println(guid.getGUID());
          System.out.println(guid.getUUID());
       }
    }
  }
