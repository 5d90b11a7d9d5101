package com.ssm.common.util;

import java.security.SecureRandom;

public final class RandomString {

  private RandomString(){

  }

    /**
     * 大写字符
     */
    private static final String UCASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * 小写字符
     */
    private static final String LCASE = "abcdefghijklmnopqrstuvwxyz";

    /**
     * 数字
     */
    private static final String DIGIT = "0123456789";

    /**
     * 特殊符号
     */
    private static final String SPECIAL = " `~@#$%^&*()-_=+[{]}\\|;:/,<.>?\'\"";

    /**
     * One shared SecureRandom serves all calls.
     */
    private static final SecureRandom RANDOM = new SecureRandom();


  /**
   * 用于生成随机字符串
   * @param length int 字符长度
   * @param lower boolean 包含小写
   * @param upper boolean 包含大写
   * @param digits boolean 包含数字
   * @param special boolean 包含特殊符号
   * @return String 随机字符串
   */
    public static String getRandomString(int length,
                                         boolean lower,
                                         boolean upper,
                                         boolean digits,
                                         boolean special) {

        // If no character class is chosen, the result is the empty string whatever length is.
        String out = "";

        StringBuffer charChoices = new StringBuffer();
        if (lower)
            charChoices.append(LCASE);
        if (upper)
            charChoices.append(UCASE);
        if (digits)
            charChoices.append(DIGIT);
        if (special)
            charChoices.append(SPECIAL);

        if (charChoices.length() == 0) {
            return out;
        }

        // get length random characters using charChoices
        StringBuffer buffer = new StringBuffer(length);

        buffer.setLength(length); // size of string
        for (int i = 0; i < buffer.length(); i++) {
            // Picks uniformly from the combined pool, so larger classes dominate. For example,
            // lower plus digits is 36 characters, and each position is a digit with probability
            // 10/36.
            int index = RANDOM.nextInt(charChoices.length());
            char ch = charChoices.charAt(index);
            buffer.setCharAt(i, ch);
        }
        out = buffer.toString();
      return out;

    }
}
