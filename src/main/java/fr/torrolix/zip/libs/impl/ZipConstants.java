package fr.torrolix.zip.libs.impl;

/**
 * This interface defines some constants used by the classes
 * in the fr.torrolix.zip.libs.impl package. 
 */
public interface ZipConstants {

    /**
     * the signature of local file headers
     */
    public static final long LOCSIG = 0x04034b50;

    /**
     * the signature of the "end of central directory" record
     */
    public static final long ENDSIG = 0x06054b50;

    /**
     * the signature of central file headers
     */
    public static final long CENSIG = 0x02014b50;

    /**
     * Assembled low byte first: 0x50 | 0x4B00 | 0x070000 | 0x08000000 = 0x08074b50.
     */
    public static final long EXTSIG = (long) ('P' | ('K' << 8)
            | (0x07 << 16) | (0x08 << 24));

}
