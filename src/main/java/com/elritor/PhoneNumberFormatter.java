/*
 * Splits a free-form phone number string into its digits, a local number, an area code and a
 * country code. All of these are worked out once in the constructor and read back through getters.
 * Non-digits and leading zeros are dropped, and the leading digits choose the local number's
 * length. Only numbers of 10 or more digits go on to country and area parsing. parseCountryCode
 * writes the countryCode field as a side effect and returns the remaining digits, from which the
 * area code is cut as the part in front of the local number.
 */
package com.elritor;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class PhoneNumberFormatter {
    /**
     * Known codes of one to three digits. parseCountryCode consults the set only for two-digit
     * prefixes: codes 1 and 7 are taken directly, and three-digit prefixes are used without
     * lookup.
     */
    private static Set<Integer> countryCodes=new HashSet<Integer>();
    
    static {
        countryCodes.add(1);countryCodes.add(20);countryCodes.add(212);countryCodes.add(213);countryCodes.add(216);
        countryCodes.add(218);countryCodes.add(220);countryCodes.add(221);countryCodes.add(222);countryCodes.add(223);
        countryCodes.add(224);countryCodes.add(225);countryCodes.add(226);countryCodes.add(227);countryCodes.add(228);
        countryCodes.add(229);countryCodes.add(230);countryCodes.add(231);countryCodes.add(232);countryCodes.add(233);
        countryCodes.add(234);countryCodes.add(235);countryCodes.add(236);countryCodes.add(237);countryCodes.add(238);
        countryCodes.add(239);countryCodes.add(240);countryCodes.add(241);countryCodes.add(242);countryCodes.add(242);
        countryCodes.add(243);countryCodes.add(244);countryCodes.add(245);countryCodes.add(248);countryCodes.add(249);
        countryCodes.add(250);countryCodes.add(251);countryCodes.add(252);countryCodes.add(253);countryCodes.add(254);
        countryCodes.add(255);countryCodes.add(256);countryCodes.add(257);countryCodes.add(258);countryCodes.add(260);
        countryCodes.add(261);countryCodes.add(262);countryCodes.add(263);countryCodes.add(264);countryCodes.add(265);
        countryCodes.add(266);countryCodes.add(267);countryCodes.add(268);countryCodes.add(269);countryCodes.add(269);
        countryCodes.add(27);countryCodes.add(284);countryCodes.add(290);countryCodes.add(291);countryCodes.add(297);
        countryCodes.add(298);countryCodes.add(299);countryCodes.add(30);countryCodes.add(31);countryCodes.add(32);
        countryCodes.add(33);countryCodes.add(34);countryCodes.add(350);countryCodes.add(351);countryCodes.add(352);
        countryCodes.add(353);countryCodes.add(354);countryCodes.add(355);countryCodes.add(356);countryCodes.add(357);
        countryCodes.add(358);countryCodes.add(359);countryCodes.add(36);countryCodes.add(370);countryCodes.add(371);
        countryCodes.add(372);countryCodes.add(373);countryCodes.add(374);countryCodes.add(375);countryCodes.add(376);
        countryCodes.add(377);countryCodes.add(378);countryCodes.add(380);countryCodes.add(381);countryCodes.add(385);
        countryCodes.add(386);countryCodes.add(387);countryCodes.add(389);countryCodes.add(39);countryCodes.add(39);
        countryCodes.add(40);countryCodes.add(41);countryCodes.add(420);countryCodes.add(421);countryCodes.add(43);
        countryCodes.add(44);countryCodes.add(45);countryCodes.add(46);countryCodes.add(47);countryCodes.add(48);
        countryCodes.add(49);countryCodes.add(500);countryCodes.add(501);countryCodes.add(502);countryCodes.add(503);
        countryCodes.add(504);countryCodes.add(505);countryCodes.add(506);countryCodes.add(507);countryCodes.add(508);
        countryCodes.add(509);countryCodes.add(51);countryCodes.add(52);countryCodes.add(53);countryCodes.add(54);
        countryCodes.add(55);countryCodes.add(56);countryCodes.add(57);countryCodes.add(58);countryCodes.add(590);
        countryCodes.add(591);countryCodes.add(592);countryCodes.add(593);countryCodes.add(594);countryCodes.add(595);
        countryCodes.add(596);countryCodes.add(597);countryCodes.add(598);countryCodes.add(599);countryCodes.add(60);
        countryCodes.add(61);countryCodes.add(62);countryCodes.add(63);countryCodes.add(64);countryCodes.add(65);
        countryCodes.add(66);countryCodes.add(672);countryCodes.add(673);countryCodes.add(674);countryCodes.add(675);
        countryCodes.add(676);countryCodes.add(677);countryCodes.add(678);countryCodes.add(680);countryCodes.add(681);
        countryCodes.add(682);countryCodes.add(683);countryCodes.add(684);countryCodes.add(685);countryCodes.add(686);
        countryCodes.add(687);countryCodes.add(688);countryCodes.add(689);countryCodes.add(690);countryCodes.add(691);
        countryCodes.add(692);countryCodes.add(7);countryCodes.add(809);countryCodes.add(81);countryCodes.add(82);
        countryCodes.add(84);countryCodes.add(850);countryCodes.add(852);countryCodes.add(853);countryCodes.add(855);
        countryCodes.add(856);countryCodes.add(86);countryCodes.add(880);countryCodes.add(886);countryCodes.add(90);
        countryCodes.add(91);countryCodes.add(92);countryCodes.add(93);countryCodes.add(94);countryCodes.add(95);
        countryCodes.add(960);countryCodes.add(961);countryCodes.add(962);countryCodes.add(963);countryCodes.add(964);
        countryCodes.add(965);countryCodes.add(966);countryCodes.add(967);countryCodes.add(968);countryCodes.add(971);
        countryCodes.add(972);countryCodes.add(973);countryCodes.add(974);countryCodes.add(975);countryCodes.add(976);
        countryCodes.add(977);countryCodes.add(98);countryCodes.add(992);countryCodes.add(993);countryCodes.add(994);
        countryCodes.add(995);countryCodes.add(996);countryCodes.add(998);
    }    

    /**
     * These defaults stay when the input is null or empty. countryCode and areaCode also stay at
     * -1 when fewer than 10 digits remain.
     */
    private String phoneStr=null;
    private String number=null;
    private int areaCode=-1;
    private int countryCode=-1;

    public PhoneNumberFormatter(String phone) {
        if (TextUtils.isEmpty(phone))
            return;
        
        String str=phone;
        // Leading zeros are dropped, at the very start and again among the digits, so "+0049"
        // loses its zeros too.
        while(str.startsWith("0")) {
            str=str.substring(1);
        }
        StringBuilder buf=new StringBuilder();
        int size=str.length();
        // Non-digits are skipped, and a '0' is skipped while buf is still empty; for example, "+1
        // (212) 555-1234" becomes "12125551234".
        for (int ind=0; ind<size; ind++) {
            char ch=str.charAt(ind);
            if (Character.isDigit(ch) && (buf.length() > 0 || ch != '0'))
                buf.append(ch);
        }
        
        phoneStr=buf.toString();
        size=phoneStr.length();
        
        // Local number length depends on the leading digits
        String numStr;
        // With fewer than 7 digits the whole string is the local number and no prefix is
        // inspected, which also keeps charAt(2) below in range.
        if(size<7)
            numStr=phoneStr;
        else {
            // "31" and "61" take the last 8 digits, "961" takes the last 6, and "86" and every
            // other prefix take the last 7. Math.max keeps substring in range when a 7-digit
            // number asks for 8. Example: "4915112345678" starts with "49", so number becomes
            // "2345678".
            if('3'==buf.charAt(0)&&'1'==buf.charAt(1))
                numStr=phoneStr.substring(Math.max(0, size-8), size);
            else if('8'==buf.charAt(0)&&'6'==buf.charAt(1))
                numStr=phoneStr.substring(size-7, size);
            else if('9'==buf.charAt(0)&&'6'==buf.charAt(1)&&'1'==buf.charAt(2))
                numStr=phoneStr.substring(size-6, size);
            else if('6'==buf.charAt(0)&&'1'==buf.charAt(1))
                numStr=phoneStr.substring(Math.max(0, size-8), size);
            else
                numStr=phoneStr.substring(size-7, size);
        }

        number=numStr;
       
        // Country and area codes are parsed only from numbers of at least 10 digits
        if (size >=10 ) {
            // For "12125551234" this sets countryCode to 1 and returns "2125551234".
            String restStr=parseCountryCode(phoneStr);
            // The lengths removed match those used for numStr, so areaStr is the rest minus the
            // local number: "2125551234" minus 7 digits gives "212". When the three-digit path
            // leaves exactly 7 digits under the default rule, areaStr is empty.
            String areaStr;
            // Area code is what remains in front of the local number
            if('3'==buf.charAt(0)&&'1'==buf.charAt(1))
                areaStr=restStr.substring(0, restStr.length()-8);
            else if('8'==buf.charAt(0)&&'6'==buf.charAt(1))
                areaStr=restStr.substring(0, restStr.length()-7);
            else if('9'==buf.charAt(0)&&'6'==buf.charAt(1)&&'1'==buf.charAt(2))
                areaStr=restStr.substring(0, restStr.length()-6);
            else if('6'==buf.charAt(0)&&'1'==buf.charAt(1))
                areaStr=restStr.substring(0, restStr.length()-8);
            else
                areaStr=restStr.substring(0, restStr.length()-7);

            // An empty areaStr makes parseInt throw, which leaves areaCode at -1.
            try {
                areaCode = Integer.parseInt(areaStr);
            } catch (NumberFormatException ignore) {
                areaCode=-1;
            }
        }
        

    }
    
    public String getNumber() {
        return number;
    }
    
    public int getAreaCode() {
        return areaCode;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public String getPhoneStr() {
        return phoneStr;
    }

/**
     * Parse country code from phone number
     * @param phoneStr digits of the phone number
     * @return number w/o country code
     */
    private String parseCountryCode(String phoneStr) {
        // Called only with at least 10 digits, so the two- and three-character substrings below
        // stay in range.
        String s;
        int size=phoneStr.length();
        // Codes 1 and 7 are single digits and need no set lookup.
        if('1'==phoneStr.charAt(0)) {
            countryCode=1;
            s=phoneStr.substring(1, size);
        }
        else if('7'==phoneStr.charAt(0)) {
            countryCode=7;
            s=phoneStr.substring(1, size);
        }
        else {
            // The two-digit prefix is tried before three digits: "4915..." yields 49. For
            // "9611234567", "96" is not in the set, so 961 becomes the code and "1234567" remains,
            // giving area code 1 after the 6-digit local number "234567".
            String two=phoneStr.substring(0, 2);
            Integer val=Integer.valueOf(two);
            if(countryCodes.contains(val)) {
                countryCode=val;
                s=phoneStr.substring(2, size);
            }
            else {
                // The three digits become the country code whether or not they appear in
                // countryCodes.
                String three=phoneStr.substring(0, 3);
                try {
                    countryCode=Integer.parseInt(three);
                }
                catch (NumberFormatException ignore) {
                    countryCode=-1;
                }
                s=phoneStr.substring(3, size);
            }
        }
        
        return s;
    }

}
