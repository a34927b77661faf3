package net.brirevik.hpgen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A singleton that stores HashPasswordGenerator Preferences between
 * MIDlet sessions
 */
public class HPGenPrefs {

    /**
     * The singleton instance
     */
    private static HPGenPrefs instance;
    private RecordStore rsDomains;
    private RecordStore rsPrefs;
    /* Hash function */
    /** MD5 hash function */
    public static final byte MD5 = 0;
    /** SHA1 hash function */
    public static final byte SHA1 = 1;
    /**
     * Hash function choice
     * @see #MD5
     * @see #SHA1
     */
    private byte pHashFunction = SHA1;

    /* Hash Presentation */
    /** Hex, lowercase (2 symbols per byte) */
    public static final byte HEX_LOWER = 0;
    /** Hex, uppercase (2 symbols per byte) */
    public static final byte HEX_UPPER = 1;
    /** Base64 (4 symbols per 3 bytes) */
    public static final byte BASE64 = 2;
    /** Base64 without the symbols 1 and a */
    public static final byte BASE64_NO1A = 3;
    /**
     * Display mode choice
     * @see #HEX_LOWER
     * @see #HEX_UPPER
     * @see #BASE64
     * @see #BASE64_NO1A
     */
    private byte pDisplayMode = BASE64;
    private static final byte PREFS_FORMAT_VERSION = 2;

    /* Password length */
    /** default password length */
    private byte pLength = 8;

    /* Store Domains */
    /** no the domains should not be saved */
    public static final byte NO = 0;
    /** yes the domains should be saved */
    public static final byte YES = 1;
    /**
     * The domain storage preference choice
     * @see #YES
     * @see #NO
     */
    private byte pStoreDomains = YES;

    /**
     * -1 means no preferences record is known yet. readPrefs fills this in from the store, and
     * writePrefs replaces it with each new record ID.
     */
    private int prefsRecordID = -1;

    private static final int DOMAINS_FORMAT_VERSION = 0;
    /**
     * This is the next position given to a new domain. It stays one above the highest stored
     * position so new domains sort last. Only getDomainList raises it from stored data.
     */
    private int positionIncrementor = 0;

    /* The constructor is private so that the class cannot be instantiated
       except using the getInstance() method */
    private HPGenPrefs() {
        /* Open the record stores */
        try {
            rsDomains = RecordStore.openRecordStore("net.brirevik.hpgen.domains", true);
            rsPrefs = RecordStore.openRecordStore("net.brirevik.npgen.prefs", true);
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        /* Read the existing preferences */
        try {
            readPrefs();
            // This call is here to raise positionIncrementor past the stored positions before any
            // domain is added. The returned list is discarded.
            getDomainList();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Gets the singleton instance
     *
     * Note that this method is synchronized. It is advisable to synchronize
     * all possibly parallel access to preferences in order to guard against
     * data corruption.
     *
     * @return The singleton instance
     */
    public static synchronized HPGenPrefs getInstance() {
        if (instance == null) {
            instance = new HPGenPrefs();
        }
        return instance;
    }

    /**
     * Reads the stored preference flags from the record store, depending on
     * the format version in the first byte of the record.
     */
    private void readPrefs() throws RecordStoreException {
        RecordEnumeration prefs = null;
        if (prefsRecordID == -1) {
            /* No Preferences record set, enumerate the records and take the last
             * one found
             */
            prefs = rsPrefs.enumerateRecords(null, null, false);
            // With no comparator the enumeration order is not defined, so "last" means the last ID
            // this enumeration yields.
            int id = -1;
            while (prefs.hasNextElement()) {
                id = prefs.nextRecordId();
            }
            if (id == -1) {
                /* No id was found - so we can't (and do not need to) do anything */
                prefs.destroy();
                return;
            }
            prefsRecordID = id;
        }
        /* Now, prefsRecordID is set to the found ID */
        byte[] prefsBytes = rsPrefs.getRecord(prefsRecordID);
        // The first byte is the format version, and each version adds one field. Fields an older
        // record lacks keep their defaults: a version 0 record leaves length 8 and domain storing
        // on.
        switch (prefsBytes[0]) {
            case 0:
                pHashFunction = prefsBytes[1];
                pDisplayMode = prefsBytes[2];
            break;
            case 1:
                pHashFunction = prefsBytes[1];
                pDisplayMode = prefsBytes[2];
                pLength = prefsBytes[3];
            break;
            case 2:
                pHashFunction = prefsBytes[1];
                pDisplayMode = prefsBytes[2];
                pLength = prefsBytes[3];
                pStoreDomains = prefsBytes[4];
            break;
            default:
                /* Unknown version, we do not have to read anything */
                return;
        }
        /* Free the preference enumeration we used */
        prefs.destroy();
    }

    /**
     * The stored record is replaced rather than updated: the old ID is deleted, then a new one is
     * added. After a successful write, the store holds one preferences record laid out as version,
     * hash, display mode, length and store flag, one byte each.
     */
    private void writePrefs() throws RecordStoreException {
        if (prefsRecordID != -1) {
            rsPrefs.deleteRecord(prefsRecordID);
        }
        byte[] encodedPrefs = new byte[5];
        encodedPrefs[0] = PREFS_FORMAT_VERSION;
        encodedPrefs[1] = pHashFunction;
        encodedPrefs[2] = pDisplayMode;
        // pLength is a byte, so only lengths up to 127 can be stored.
        encodedPrefs[3] = pLength;
        encodedPrefs[4] = pStoreDomains;
        /* Remember the record ID so the next write replaces it */
        prefsRecordID = rsPrefs.addRecord(encodedPrefs, 0, encodedPrefs.length);
    }

    /**
     * Get preferred hashing function
     *
     * @return MD5 or SHA1, see HPGenPrefs constants.
     * @see #MD5
     * @see #SHA1
     */
    public byte getHashFunction() {
        return pHashFunction;
    }

    /**
     * Set preferred hashing function
     *
     * @param hashFunction (MD5 or SHA1, see HPGenPrefs constants)
     * @see #MD5
     * @see #SHA1
     */
    public void setHashFunction(byte hashFunction) {
        // Each setter rewrites all five fields. If the write fails, the error is only printed and
        // the in-memory value stays changed.
        pHashFunction = hashFunction;
        try {
            writePrefs();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gets preferred display mode
     *
     * @return HEX_LOWER, HEX_UPPER, BASE64 or BASE64_NO1A, see HPGenPrefs constants.
     * @see #HEX_LOWER
     * @see #HEX_UPPER
     * @see #BASE64
     * @see #BASE64_NO1A
     */
    public byte getDisplayMode() {
        return pDisplayMode;
    }

    /**
     * Sets preferred display mode
     *
     * @param displayMode (HEX_LOWER, HEX_UPPER, BASE64 or BASE64_NO1A, see HPGenPrefs constants)
     * @see #HEX_LOWER
     * @see #HEX_UPPER
     * @see #BASE64
     * @see #BASE64_NO1A
     */
    public void setDisplayMode(byte displayMode) {
        pDisplayMode = displayMode;
        try {
            writePrefs();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gets the desired password length
     *
     * @return The desired password length
     */
    public byte getLength() {
        return pLength;
    }

    /**
     * Sets the desired password length
     *
     * @param length The desired password length (up to 127)
     */
    public void setLength(byte length) {
        pLength = length;
        try {
            writePrefs();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gets whether HPGenPrefs should store domains
     *
     * @return Flag value expressing whether HPGenPrefs should store domains
     */
    public boolean getStoreDomains() {
        return pStoreDomains == YES;
    }

    /**
     * Sets a flag whether HPGenPrefs should store domains
     *
     * @param storeDomains Flag value expressing whether HPGenPrefs should store domains
     */
    public void setStoreDomains(boolean storeDomains) {
        pStoreDomains = storeDomains ? YES : NO;
        try {
            writePrefs();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    /* Domains are read using a RecordComparator, and looked up using a
       RecordFilter for enumeration
    */

    /**
     * Get a list of users saved domains
     *
     * @return The list of stored domains
     */
    public String[] getDomainList() {
        String[] domainList = null;
        RecordComparator comparator = new RecordComparator() {
            // Domains are ordered by the int stored after the format version. A record too short
            // to read counts as position 0.
            public int compare(byte[] rec1, byte[] rec2) {
                /* Order the records by the position stored after the format version */
                int position1 = 0;
                int position2 = 0;
                try {
                    ByteArrayInputStream bin = new ByteArrayInputStream(rec1);
                    DataInputStream din = new DataInputStream(bin);
                    // Skip the format-version int.
                    din.readInt();
                    position1 = din.readInt();
                    bin = new ByteArrayInputStream(rec2);
                    din = new DataInputStream(bin);
                    din.readInt();
                    position2 = din.readInt();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                if (position1 == position2) {
                    return RecordComparator.EQUIVALENT;
                }
                return position1 < position2 ? RecordComparator.PRECEDES : RecordComparator.FOLLOWS;
            }
        };
        try {
            /* records will now have been enumerated in sequence using our comparator */
            RecordEnumeration records = rsDomains.enumerateRecords(null, comparator, false);
            // The array is sized to all records. Records with an unknown format version are
            // skipped, which leaves null entries at the end.
            domainList = new String[records.numRecords()];
            int nextID;
            int dlIndex = 0;
            while (records.hasNextElement()) {
                nextID = records.nextRecordId();
                ByteArrayInputStream bin = new ByteArrayInputStream(rsDomains.getRecord(nextID));
                DataInputStream din = new DataInputStream(bin);
                try {
                    /* You could use the case statement to implement new record
                     * formats in later versions
                     */
                    switch (din.readInt()) {
                        case 0:
                            int positionIndex = din.readInt();
                            // This keeps positionIncrementor above every stored position so that
                            // addDomain appends after existing domains.
                            if (positionIndex >= positionIncrementor) {
                                positionIncrementor = positionIndex + 1;
                            }
                            domainList[dlIndex++] = din.readUTF();
                        break;
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            records.destroy();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        // The result is null if enumerating the store fails.
        return domainList;
    }

    /**
     * Check if HPGen knows a specified domain
     *
     * @param domainName The domain to check for
     * @return Whether the specified domain is stored
     */
    public boolean containsDomain(final String domainName) throws RecordStoreException {
        if (domainName == null) {
            return false;
        }
        // Only version 0 records whose name is exactly equal to domainName match. Unreadable
        // records do not match.
        RecordFilter domainNameMatcher = new RecordFilter() {
            public boolean matches(byte[] candidate) {
                ByteArrayInputStream bin = new ByteArrayInputStream(candidate);
                DataInputStream din = new DataInputStream(bin);
                try {
                    switch(din.readInt()) {
                        case 0:
                            // Skip the position int.
                            din.readInt();
                            return domainName.equals(din.readUTF());
                        default:
                            return false;
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                return false;
            }
        };
        RecordEnumeration matchingRecords = rsDomains.enumerateRecords(domainNameMatcher,
                                                                       null,
                                                                       false);
        /* If the number of matching records is larger than 0, the domain is
           stored, since the filter only matches records with that domain. */
        boolean stored = matchingRecords.numRecords() > 0;
        matchingRecords.destroy();
        return stored;
    }

    /**
     * Add a domain to the database
     *
     * @param newDomain the domain to add
     */
    public void addDomain(String newDomain) throws RecordStoreException {
        // A domain that is already stored is not added again, so addDomain alone never creates
        // duplicates.
        if (!containsDomain(newDomain)) {
        /* Serialize the domain record: format version, position, domain name */
            try {
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                DataOutputStream dout = new DataOutputStream(bout);
                dout.writeInt(DOMAINS_FORMAT_VERSION);
                // The record gets the current value and the counter then advances, so positions
                // stay unique within this session.
                dout.writeInt(positionIncrementor++);
                dout.writeUTF(newDomain);
                byte[] recordBytes = bout.toByteArray();
                /* Finally, add the serialized domain to the database */
                rsDomains.addRecord(recordBytes, 0, recordBytes.length);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Deletes a domain from the database
     *
     * @param domainName the domain to delete
     */
    public void deleteDomain(final String domainName) throws RecordStoreException {
        RecordFilter domainNameMatcher = new RecordFilter() {
            public boolean matches(byte[] candidate) {
                ByteArrayInputStream bin = new ByteArrayInputStream(candidate);
                DataInputStream din = new DataInputStream(bin);
                try {
                    switch(din.readInt()) {
                        case 0:
                            din.readInt();
                            return domainName.equals(din.readUTF());
                        default:
                            return false;
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                return false;
            }
        };
        RecordEnumeration matchingRecords = rsDomains.enumerateRecords(domainNameMatcher,
                                                                       null,
                                                                       false);
        // Every matching record is deleted, so duplicates are removed too.
        while (matchingRecords.hasNextElement()) {
            rsDomains.deleteRecord(matchingRecords.nextRecordId());
        }
        matchingRecords.destroy();
    }

    /**
     * Adds a domain to the library, first removing all occurences from the database
     *
     * @param domainString the domain to add
     */
    public void exclusiveAddDomain(String domainString) throws RecordStoreException {
        /* We delete the domain first. If it exists, the problem is taken care of.
         * Otherwise, no problem occurs, too.
         */
        try {
            // A failed delete is only printed, and the add still runs. When the delete succeeds,
            // the domain is re-added with a new, highest position, so it moves to the end of the
            // ordering.
            deleteDomain(domainString);
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        /* We simply use addDomain() here since it happens to implement what we
           want to do.
         */
        addDomain(domainString);
    }
    
}
