/*
 * Renders forms built from DynaField lists with DynaFormGenerator, turns the HTML into XML with
 * parse, and checks the result through XPath. A helper builds each field with a predictable label,
 * length, value and options, and one anonymous Form supplies the form name and action. The
 * messages Spring context is built once before the tests and is not kept.
 */
package com.ssm.common.util;

import static org.junit.Assert.assertEquals;

import com.ssm.common.code.imp.GenericRefCode;
import com.ssm.common.data.DynaField;
import com.ssm.common.data.Field;
import com.ssm.common.data.Form;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class DynaFormGeneratorTest {

    @BeforeClass
    public static void wireMessages() {
        new ClassPathXmlApplicationContext("rolesform/messages-context.xml");
    }

    private static final Form FORM = new Form() {
        public String getFormName() { return "customerForm"; }
        public String getAction() { return "save.do"; }
    };

    /**
     * Labels are L-name, and each option becomes a GenericRefCode whose description is D-code, so
     * the assertions can tell labels, codes and descriptions apart.
     */
    private static DynaField field(String type, String name, String value, String[] options) {
        DynaField field = new DynaField();
        field.setFieldType(type);
        field.setFieldName(name);
        field.setFieldLabel("L-" + name);
        field.setFieldLength(200);
        field.setFieldValue(value);
        if (options != null) {
            List refCodes = new ArrayList();
            for (int i = 0; i < options.length; i++) {
                refCodes.add(new GenericRefCode(options[i], "D-" + options[i], null));
            }
            field.setFieldOptions(refCodes);
        }
        return field;
    }

    /** Parses the HTML as XML once HTML's own shorthands (entities, bare attributes, void tags) are spelled out. */
    private static Document parse(String html) throws Exception {
        // &nbsp must become &#160; before the next step, which would otherwise escape its
        // ampersand. Bare checked and selected take their own name as value, unquoted numbers get
        // quotes, and input and img are closed so the XML parser accepts them.
        String xml = html.replaceAll("&nbsp;?", "&#160;").replaceAll("&(?!(#\\d+|amp|lt|gt|quot);)", "&amp;")
                .replaceAll(" (checked|selected) ", " $1=\"$1\" ").replaceAll("=(\\d+)", "=\"$1\"")
                .replaceAll("<(input|img)([^>]*?)/?>", "<$1$2/>");
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    @Test
    public void generatesWellFormedFormWithValuesLabelsAndMandatoryMarks() throws Exception {
        DynaField name = field(Field.TEXT_INPUT, "name", "O'Brien & Sons", null);
        name.setMandatory(true);
        DynaField langs = field(Field.LISTBOX, "langs", "EN,MS", new String[] {"EN", "MS", "ZH"});
        langs.setMultiOptionsSelectable(true);
        List fields = Arrays.asList(new Object[] {name,
                field(Field.NUMERIC_INPUT, "age", "42", null),
                field(Field.CURRENCY, "limit", "1,234,567.5", null),
                field(Field.PERCENTAGE, "rate", "0.125", null),
                field(Field.DATE_INPUT, "dob", null, null),
                field(Field.TEXT_AREA, "remark", "Line <1>", null),
                field(Field.DROP_DOWN_LIST, "city", "PG", new String[] {"KL", "PG"}),
                langs,
                field(Field.CHECKBOX, "hobbies", "A,C", new String[] {"A", "B", "C"}),
                field(Field.RADIO_BUTTON, "gender", "F", new String[] {"M", "F"}),
                field(Field.HIDDEN_INPUT, "id", "7", null)});
        Document doc = parse(DynaFormGenerator.generate(FORM, fields));
        XPath x = XPathFactory.newInstance().newXPath();

        // Each of the ten visible fields gives a row with a label cell and a control cell; the
        // hidden id is left out of that count.
        assertEquals("10", x.evaluate("count(/form/table/tr[count(td)=2])", doc));
        // The label carries the mandatory mark and a no-break space, which normalize-space keeps
        // because it trims only ordinary whitespace.
        assertEquals("L-name*\u00a0", x.evaluate("normalize-space(/form/table/tr[1]/td[1])", doc));
        assertEquals("Mandatory field", x.evaluate("//span[@class='mandatory']/@title", doc));
        assertEquals("1", x.evaluate("count(//span[@class='mandatory'])", doc));
        // The hidden input sits directly in the eleventh row rather than in a cell.
        assertEquals("7", x.evaluate("/form/table/tr[11]/input[@type='hidden'][@name='id']/@value", doc));
        // The parser undoes any escaping of the apostrophe and ampersand, so the value must come
        // back exactly as given.
        assertEquals("O'Brien & Sons", x.evaluate("//input[@name='name']/@value", doc));
        assertEquals("42", x.evaluate("//input[@name='age']/@value", doc));
        // 1,234,567.5 comes out grouped with two decimals, and the rate 0.125 is shown as 12.50%.
        assertEquals("1,234,567.50", x.evaluate("//input[@name='limit']/@value", doc));
        assertEquals("12.50%", x.evaluate("//input[@name='rate']/@value", doc));
        assertEquals("main/component/calendar.jsp?locale=en_US&theme=main", x.evaluate("//iframe/@src", doc));
        assertEquals("no", x.evaluate("//iframe/@scrolling", doc));
        assertEquals("main/image/CL4.gif", x.evaluate("//img/@src", doc));
        assertEquals("Line <1>", x.evaluate("//textarea[@name='remark']", doc));
        // The text sits in the textarea body, where the parser has undone its escaping, and the
        // value attribute stays empty.
        assertEquals("", x.evaluate("//textarea/@value", doc));
        // The first option is the prompt, and the option for PG is the one marked selected.
        assertEquals("-- Select --|PG", x.evaluate("//select[@name='city']/option[1]", doc) + "|"
                + x.evaluate("//select[@name='city']/option[@selected]/@value", doc));
        assertEquals("2", x.evaluate("count(//select[@name='langs']/option[@selected])", doc));
        // The last option cell spans the rest of a four-column row: the three checkboxes take 1 +
        // 1 + 2 columns, and the two radios checked below take 1 + 3.
        assertEquals("3|2|A C", x.evaluate("count(//td[input[@name='hobbies']])", doc) + "|"
                + x.evaluate("(//td[input[@name='hobbies']])[3]/@colspan", doc) + "|"
                + x.evaluate("(//input[@name='hobbies'][@checked])[1]/@value", doc) + " "
                + x.evaluate("(//input[@name='hobbies'][@checked])[2]/@value", doc));
        assertEquals("F|3", x.evaluate("//input[@name='gender'][@checked]/@value", doc) + "|"
                + x.evaluate("(//td[input[@name='gender']])[2]/@colspan", doc));
    }

    @Test
    public void emptyHiddenValueAndCheckboxLabelInTheFieldLocale() throws Exception {
        HashMap zh = new HashMap();
        // The descriptions are keyed zh_CN, so with the field locale zh_CN both option labels must
        // use this entry instead of Card.
        zh.put("zh_CN", "\u5237\u5361");
        List fields = new ArrayList();
        fields.add(field(Field.HIDDEN_INPUT, "id", null, null));
        String[] types = {Field.CHECKBOX, Field.RADIO_BUTTON};
        for (int i = 0; i < types.length; i++) {
            DynaField pay = field(types[i], "pay" + i, null, null);
            pay.setFieldLocale(Locale.SIMPLIFIED_CHINESE);
            pay.setFieldOptions(Arrays.asList(new Object[] {new GenericRefCode("C", "Card", zh)}));
            fields.add(pay);
        }
        Document doc = parse(DynaFormGenerator.generate(FORM, fields));
        XPath x = XPathFactory.newInstance().newXPath();

        // A null hidden value is written as an empty value attribute.
        assertEquals("1", x.evaluate("count(//input[@name='id'][@value=''])", doc));
        // Each label is the description after a no-break space.
        assertEquals("\u00a0\u5237\u5361|\u00a0\u5237\u5361", x.evaluate("normalize-space(//td[input[@name='pay0']])", doc)
                + "|" + x.evaluate("normalize-space(//td[input[@name='pay1']])", doc));
    }

    @Test
    public void showsAnAmountThatIsNoNumberEmpty() throws Exception {
        List fields = Arrays.asList(new Object[] {field(Field.CURRENCY, "limit", "abc", null),
                field(Field.PERCENTAGE, "rate", "n/a", null)});
        Document doc = parse(DynaFormGenerator.generate(FORM, fields));
        XPath x = XPathFactory.newInstance().newXPath();

        // Currency and percentage values that do not parse as numbers both render as empty values.
        assertEquals("2", x.evaluate("count(//input[@value=''])", doc));
    }
}
