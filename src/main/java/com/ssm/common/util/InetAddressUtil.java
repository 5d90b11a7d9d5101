package com.ssm.common.util;

/**
 * Helper methods for parsing and checking IPv4 addresses.
 */
public final class InetAddressUtil {

    /**
     * Hidden constructor.
     */
    private InetAddressUtil() {
    }

    /**
     * Test if the given IP Address and subnet mask are valid.
     * 
     * The subnet mask should be in the format of 255.255.255.0. The IP should
     * be in format of 255.255.255.255
     * 
     * @param ipAddress the thing you are testing
     * @param subnetMask the mask that everything must fall within
     * @return true if both values can be parsed and the mask length is between 1 and 31
     */
    public static boolean ipTestAgainstSubnetMask(String ipAddress, String subnetMask) {
        try {

            long ip = InetAddressUtil.parse(ipAddress);
            int mask = (int) InetAddressUtil.parseSubnet(subnetMask);

            // Only the range check inside these calls matters here; the results are thrown away.
            // The method therefore returns true when both strings parse and the prefix length is
            // between 1 and 31, without relating the address to the mask.
            InetAddressUtil.breakoutSubnet(ip, mask);
            InetAddressUtil.breakoutBlock(ip, mask);

            return true;
            
        } catch (Throwable e) {
            return false;
        }
    }



    private static long parseSubnet(String ip) throws Exception {
        long orig = parse(ip);
        int r = 0;

        // Can't use inverse masks for subnets
        long subnet = orig;

        while ((subnet & 0x80000000L) != 0) {
            r++;
            subnet <<= 1;
        }

        long expectedMask = (0xFFFFFFFFL >> (32 - r)) << (32 - r);
        if (expectedMask != orig) {
            throw new Exception("The string " + ip + " is not a valid subnet mask");
        }

        return r;
    }



    /**
     * Parse a dotted IPv4 address into its 32 bit numeric value.
     * @param ip the ip to parse
     * @return the ip as a number
     * @throws Exception if the ip does not have four octets in range 0-255
     */
    public static long parse(String ip) throws Exception {

        // split drops trailing empty strings, so "1.2.3." yields three parts and is rejected by
        // the octet count. A non-numeric octet throws NumberFormatException from parseInt.
        String[] num = ip.split("\\.");

        if (num.length != 4) {
            throw new Exception("Wrong number of octets");
        }

        long r = 0;

        for (int i = 0; i < 4; i++) {
            int octet = Integer.parseInt(num[i]);

            if (octet < 0 || octet > 255) {
                throw new Exception("Range exceeded for octet at " + i);
            }
            r <<= 8;
            r |= octet;
        }

        return r;
    }

    
    
    /**
     * Format a numeric ip address in dotted notation.
     * @param ip ip as a number
     * @return ip in dotted notation
     */
    public static String format(long ip) {

        StringBuffer b = new StringBuffer(15);

        b.append(Integer.toString((int) ((ip >> 24) & 0xFF)));
        b.append('.');
        b.append(Integer.toString((int) ((ip >> 16) & 0xFF)));
        b.append('.');
        b.append(Integer.toString((int) ((ip >> 8) & 0xFF)));
        b.append('.');
        b.append(Integer.toString((int) (ip & 0xFF)));

        return b.toString();
    }
    
    
    /**
     * Break out a subnet for a given mask.
     * @param ip the ip to break out
     * @param mask the mask to break out against
     * @return the subnet
     * @throws Exception
     */
    public static long breakoutSubnet(long ip, int mask) throws Exception
    {
        // Prefix lengths of 0 and 32 are rejected, so /32 host masks and /0 are invalid here.
        if ((mask > 31) || (mask < 1)) {
            throw new Exception("mask range exceeded mask=" + mask);
        }

        // m is the host part of the address, e.g. for a mask of 24 it is 0xFF. The network part is
        // everything else.
        long m = 0xFFFFFFFFL >> mask;

        long subnet = (ip & ~m);
        
        return subnet;
    }
    
    
    /**.
     * break out the ip into block of ips
     * @param ip ip has to be read in
     * @param mask has to be read in
     * @return block of ip
     * @throws Exception
     */
    public static long breakoutBlock(long ip, int mask) throws Exception
    {
        if ((mask > 31) || (mask < 1)) {
            throw new Exception("mask range exceeded mask=" + mask);
        }

        long m = 0xFFFFFFFFL >> mask;

        long block = (ip & m);
        
        return block;        
    }
    
    
    /**
     * Check if the IP falls outside the given IP range.
     * The range is given as FROM-TO
     * @param ip the ip to test.
     * @param ipFrom the from value of the range
     * @param ipTo the to value of the range.
     * @return TRUE if the range is exceeded.
     */
    public static boolean isExceedIpRange(String ip, String ipFrom, String ipTo) throws Exception{
        
        
        long ipFromLong = InetAddressUtil.parse(ipFrom);
        
        long ipToLong = InetAddressUtil.parse(ipTo);
        
        long ipLong = InetAddressUtil.parse(ip);
        
        // The range is inclusive at both ends. The bounds are not reordered, so when ipFrom is
        // greater than ipTo every address counts as outside.
        if (ipLong <= ipToLong && ipLong >= ipFromLong) {
            return false;
        }
        else {            
            return true;
        }
         
    }
    
    

    /**
     * Use this main method to test this class.
     * @param args params
     * @throws Exception on error
     */
    public static void main(String[] args) throws Exception {
        
       System.out.println(
               ipTestAgainstSubnetMask(
                       "192.168.1.123","255.255.255.0"));
    }
}
