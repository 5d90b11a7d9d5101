/*
 * Fills an ODT template through OOConvUtils.resolve with a model map and inspects content.xml in
 * the resulting package. It checks a text placeholder, a list joined with semicolons, an empty
 * value, and an image entry that content.xml references by xlink:href.
 */
package com.ssm.common.oo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;

public class OOConvUtilsTest {

	@Test
	public void fillsTemplateWithTextListAndImage() throws Exception {
		Map model = new HashMap();
		model.put("name", "Alice");
		model.put("fruits", Arrays.asList(new String[] {"Apple", "Pear"}));
		// The empty value leaves "Gender: " followed directly by the next tag, hence "Gender: <".
		model.put("gender", "");
		model.put("logo_img", Odt.png(4, 3));
		ByteArrayOutputStream odt = new ByteArrayOutputStream();
		new OOConvUtils().resolve(new ByteArrayInputStream(Odt.template()), odt, model);

		String content = new String(Odt.entry(odt.toByteArray(), "content.xml"), "UTF-8");
		assertTrue(content, content.indexOf("Name: Alice") >= 0);
		// Each list item is followed by ";", so the two fruits give "Apple;Pear;".
		assertTrue(content, content.indexOf("Fruits: Apple;Pear;") >= 0);
		assertTrue(content, content.indexOf("Gender: <") >= 0);
		Matcher href = Pattern.compile("xlink:href=\"([^\"]+)\"").matcher(content);
		assertTrue(content, href.find());
		// Follows the first xlink:href to its package entry. The decoded image must be 4 wide and
		// 3 high, matching the arguments given to Odt.png.
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(Odt.entry(odt.toByteArray(), href.group(1))));
		assertEquals(4, image.getWidth());
		assertEquals(3, image.getHeight());
	}
}
