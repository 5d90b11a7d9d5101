/*
 * Builds an HTML form string from a list of field descriptors, picking a rendering helper by
 * matching each field's type string. generate resets the shared date flag and writes the form and
 * table wrapper with one row per field. Hidden fields are written straight into the row; every
 * other field gets a label cell with an optional mandatory marker and an input cell from
 * generateInput. Option-based controls read RefCode options with descriptions for the field's
 * locale, and checkboxes and radios are laid out in a grid displayColumn cells wide. Currency and
 * percentage values are reformatted with patterns looked up through MessageUtil.
 */
package com.ssm.common.util;

import com.ssm.common.code.RefCode;
import com.ssm.common.code.RefCodeGroup;
import com.ssm.common.data.Field;
import com.ssm.common.data.Form;
import com.ssm.common.struts.validator.GenericTypeValidator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class DynaFormGenerator
{
	/**
	 * Tooltip text for the mandatory marker, resolved once in the static initializer.
	 */
	private static String title;
    /**
     * Number of option cells per row in the checkbox and radio grids; for example, six options
     * with four columns give a row of four and then a row of two.
     */
    private static int displayColumn = 4;
    /**
     * Becomes true once the calendar iframe and date-check script have been written during the
     * current generate call, so they are emitted only once per form.
     */
    private static boolean isDateInit = false;
    /**
     * Complete HTML span for the mandatory asterisk, built once so every mandatory label shares
     * the same markup.
     */
    private static String showMandatoryMessage = null;
     
    private DynaFormGenerator(){}
    
    /**
     * Runs once when the class loads, so title must be set before the marker string below is built
     * from it.
     */
    static
    {
        try
        {
            // A RuntimeException here would otherwise escape the static initializer and make the
            // class fail to load, so the tooltip falls back to empty text instead.
            title = MessageUtil.getMessage("", "msg.mandatory.field");
        }
        catch (RuntimeException e)
        {
            title = "";
        }
        
        // Built after title is settled so the tooltip attribute holds the resolved message, or an
        // empty attribute on failure.
        showMandatoryMessage = new StringBuffer(
                "<span class='mandatory' title='")
                .append(title)
                .append("' style='vertical-align:bottom'>*&nbsp;</span>")
                .toString();
    }
    
    /**
     * Function generate the dynamic form. If form is not null, generate
     * the form html based on fieldsList, otherwise return null.
     * 
     * @param form Form
     * @param fieldsList List
     * @return String form html
     */
    public static synchronized String generate(Form form, List fieldsList)
    {
        // Reset on each call so the first date field of this form writes the calendar iframe and
        // script again; without it, only the first form generated in the JVM would get them.
        isDateInit = false;
        // A null form yields null, while a null or empty field list still yields an empty form and
        // table.
        if (form != null)
        {
            StringBuffer html = new StringBuffer();
            html.append("<form name=\"").append(form.getFormName()).append("\">");
            html.append("\n<table>\n");           

            // Fields are rendered in list order, so the caller's ordering becomes the row order.
            if (fieldsList != null && !fieldsList.isEmpty())
            {
                //Iterate through fieldsList to build the form.
                for (Iterator iterator = fieldsList.iterator(); iterator.hasNext();)
                {
                    Field field = (Field) iterator.next();
                    html.append("<tr>\n");
                    // A hidden input gets no label or cells; its row holds only the input element.
                    if ("HIDDEN_INPUT".equals(field.getFieldType()))
                    {
                        html.append(generateHiddenInput(field));
                    }
                    else
                    {
                        html.append("<td class=\"label\" valign=\"top\">");
                        // The label text is written as given, followed by the asterisk span when
                        // the field is mandatory, or by nothing otherwise.
                        html.append("\n").append(field.getFieldLabel()).
                             append(checkIsMandatory(field));            
                        html.append("\n</td>");
                        html.append("\n<td valign=\"top\">\n");
                        // The form is passed along because dropdowns that depend on another field
                        // build script references through the form name.
                        html.append(generateInput(field, form));
                        html.append("\n</td>");
                    }
                    html.append("\n</tr>\n");
                }
            }

            html.append("</table>\n");
            html.append("</form>\n");
            return html.toString();
        }

        return null;
    }

    /**
     * Generate specified type of input
     * @param field Field
     * @param form Form
     * @return String
     */
    private static String generateInput(Field field, Form form)
    {
        // Dispatch compares exact, case-sensitive type strings; every branch except radio prefixes
        // a non-breaking space, because the radio helper returns its own table.
        if ("TEXT".equals(field.getFieldType()))
        {            
            return new StringBuffer("&nbsp;").append(generateTextInput(field)).toString();
        }
        else if ("TEXTAREA".equals(field.getFieldType()))
        {
            return new StringBuffer("&nbsp;").append(generateTextareaInput(field)).toString();
        }
        else if ("CURRENCY".equals(field.getFieldType()))
        {
            return new StringBuffer("&nbsp;").append(generateCurrencyInput(field)).toString();
        }
        else if ("NUMERIC_INPUT".equals(field.getFieldType()))
        {
            return new StringBuffer("&nbsp;").append(generateNumericInput(field)).toString();
        }
        else if ("PERCENTAGE".equals(field.getFieldType()))
        {
            return new StringBuffer("&nbsp;").append(generatePercentageInput(field)).toString();
        }        
        else if ("CHECKBOX".equals(field.getFieldType()))
        {
            return new StringBuffer("&nbsp;").append(generateCheckbox(field)).toString();
        }
        else if ("DROP_DOWN_LIST".equals(field.getFieldType()))
        {
            return new StringBuffer("&nbsp;").append(generateList(field, form)).toString();
        }
        else if ("LISTBOX".equals(field.getFieldType()))
        {
            return new StringBuffer("&nbsp;").append(generateListbox(field)).toString();
        }
        else if ("RADIO_BUTTON".equals(field.getFieldType()))
        {            
            return generateRadioButton(field);
        }
        else if ("DATE_INPUT".equals(field.getFieldType()))
        {
            return new StringBuffer("&nbsp;").append(generateDateInput(field)).toString();
        }
        
        // Any type not matched above falls through to null.
        return null;
    }

    /**
     * Generate text box
     * @param field Field 
     * @return String
     */
    private static String generateTextInput(Field field)
    {
        StringBuffer html = new StringBuffer();
        // A null value becomes empty text and the value is HTML-escaped; the size is fixed at 50
        // and maxlength comes from the field length.
        html.append("<input type=\"text\" name=\"").append(field.getFieldName()).
        append("\" value=\"").append(StringEscapeUtils.escapeHtml(field.getFieldValue() == null ? "" : field.getFieldValue())).
        append("\" size=\"50\" ").append("maxlength=\"").append(field.getFieldLength()).
        append("\" ").append("class=\"inputNormal\" />");
        return html.toString();
    }
    
    /**
     * Generate hidden field.
     * @param field Field
     * @return String
     */
    private static String generateHiddenInput(Field field)
    {       
        StringBuffer html = new StringBuffer();
        // defaultString turns a null value into empty text before escaping, so the attribute is
        // always present.
        html.append("<input type=\"hidden\" name=\"").append(field.getFieldName()).
        append("\" value=\"").append(StringEscapeUtils.escapeHtml(StringUtils.defaultString(field.getFieldValue()))).append("\" />");
        return html.toString();
    }
    
    /**
     * Generate text area
     * 
     * @param field Field to be generated.
     * @return String text area html
     */
    private static String generateTextareaInput(Field field)
    {        
        StringBuffer html = new StringBuffer();
        // The textarea has a fixed size of five rows by thirty columns; its length limit is
        // enforced in the browser rather than by a maxlength attribute.
        html.append("<textarea name=\"").append(field.getFieldName()).append("\" rows=\"5\" cols=\"30\" ");
        // The client-side fCheckTypedLength receives the field length as its limit and is hooked
        // to both key down and key up.
        html.append("onkeydown=\"fCheckTypedLength(this,").append(field.getFieldLength()).append(");\" ");
        html.append("onkeyup=\"fCheckTypedLength(this,").append(field.getFieldLength()).append(");\" ");
        // The existing value becomes the element body, HTML-escaped, with null treated as empty.
        html.append("class=\"inputNormal\">").append(StringEscapeUtils.escapeHtml(StringUtils.defaultString(field.getFieldValue()))).append("</textarea>");
        return html.toString();
    }
    
    /**
     * Generate percentage input.
     * 
     * @param field Field to be generated.
     * @return String percentage html
     */
    private static String generatePercentageInput(Field field)
    {
        StringBuffer html = new StringBuffer();
        html.append("<input type=\"text\" name=\"").append(field.getFieldName()).
        append("\" value=\"");
        // The pattern comes from the fmt.pct message for the field's locale, and both the
        // displayed value and the decimal count below are derived from it.
        String format = MessageUtil.getMessage(field.getFieldLocale(), "fmt.pct");
        String value = field.getFieldValue();

        // A blank value or the literal text null shows a formatted zero; otherwise the value goes
        // through GenericTypeValidator.removeComma and is then formatted.
        if (StringUtils.isNotBlank(value) && ! "null".equals(value))
        { 
            value = GenericTypeValidator.removeComma(value);
            // DecimalFormat multiplies by 100 when the pattern contains a percent sign; for
            // example, 0.125 with the pattern 0.00% is displayed as 12.50%.
            value = formatAmount(format, value);
        }
        else 
        {
            value = getFormatter(format).format(0);
        }

        // floatingPoint is the number of decimal digits the client formatter should keep, taken
        // from the pattern text after the dot.
        int floatingPoint = 0;
        int index = format.indexOf(".");
        if ( index != -1) 
        {
            floatingPoint = format.substring(index + 1).length();
            // The percent sign counts among the characters after the dot, so one is subtracted;
            // with the pattern #,##0.00% the text after the dot is 00%, which is 3 characters,
            // giving 2.
            if (format.indexOf("%") != -1)
              floatingPoint = floatingPoint - 1;
        }
        
        html.append(value);
        // On blur the browser reformats the typed text with fFormatDecimalAsPercentage, using the
        // same digit count as the server-side pattern.
        html.append(new StringBuffer("\" onblur=\"this.value=fFormatDecimalAsPercentage(this.value,").
        			append(floatingPoint).append(");\" ").toString());
        html.append("maxlength=\"").append(field.getFieldLength()).append("\" ");
        html.append("style=\"text-align:right\" class=\"inputNormal\" />");
        return html.toString();
    }
    
    /**
     * Generate currency input.
     * @param field Field
     * @return String currency html
     */
    private static String generateCurrencyInput(Field field)
    {
        StringBuffer html = new StringBuffer();
        html.append("<input type=\"text\" name=\"").append(field.getFieldName()).
        append("\" value=\"");
        // The currency pattern is looked up per field locale under fmt.currency.
        String format = MessageUtil.getMessage(field.getFieldLocale(), "fmt.currency");
        String value = field.getFieldValue();
        // Same rule as the percentage input: blank or the text null shows a formatted zero, and
        // any other value is passed through removeComma and then formatted.
        if (StringUtils.isNotBlank(value) && ! "null".equals(value))
        {
        	value = GenericTypeValidator.removeComma(value);
            // For example, 1234.5 formatted with the pattern #,##0.00 gives 1,234.50; text that
            // does not parse as a number comes back empty from formatAmount.
            value = formatAmount(format, value);
        }
        else 
        {
            value = getFormatter(format).format(0);
        }

        // The decimal count is the pattern length after the dot, so #,##0.00 gives 2 and a pattern
        // with no dot gives 0.
        int floatingPoint = 0;
        int index = format.indexOf(".");
        if ( index != -1) 
        {
            floatingPoint = format.substring(index + 1).length();
        }

        html.append(value);
        // The blur handler passes that digit count to fFormatDecimal so client-side formatting
        // matches the server pattern.
        html.append(new StringBuffer(
        "\" onblur=\"this.value=fFormatDecimal(this.value,").append(floatingPoint).
        append(");\" ").toString());
        
        html.append("maxlength=\"").append(field.getFieldLength()).append("\" ");
        html.append("style=\"text-align:right\" class=\"inputNormal\" />");
        return html.toString();
    }
    
    /**
     * Generate text input that only can input number.
     * 
     * @param field Field to be generated
     * @return String numeric input html
     */
    private static String generateNumericInput(Field field)
    {
        StringBuffer html = new StringBuffer();
        html.append("<input type=\"text\" name=\"").append(field.getFieldName()).
        append("\" value=\"");
        String value = field.getFieldValue();
        
        // Any value that NumberUtil.isDigits rejects is written as an empty value.
        if (!NumberUtil.isDigits(value))
        {        
            value = "";            
        }
        
        html.append(value);
        // fAllowNumberOnly filters key presses in the browser, and the text is right-aligned like
        // the amount inputs.
        html.append("\" onkeypress=\"return fAllowNumberOnly(event);\" ").
        append("style=\"text-align:right\" class=\"inputNormal\" ").
        append(" maxlength=\"").append(field.getFieldLength()).append("\"/>");
        return html.toString();
    }
    
    /**
     * Generate date input.
     * @param field Field
     * @return String date input html
     */
    private static String generateDateInput(Field field)
    {
        StringBuffer html = new StringBuffer();
        // The date input carries no value attribute, has a fixed width and maxlength of 10, and
        // calls convert_date on blur.
        html.append("<input type=\"text\" name=\"").append(field.getFieldName()).
        append("\" size=\"10\" maxlength=\"10\" onblur=\"convert_date(this);\" ").
        append("class=\"inputNormal\" />&nbsp;");
        // The calendar icon makes the frame named datePicker visible and, when gfPop exists in the
        // page, opens the calendar for the input found by fDateInputElement.
        html.append("<img src=\"main/image/CL4.gif\" border=\"0\" style=\"cursor:pointer\" ").
        append("onclick=\"getFrame('datePicker').style.visibility='visible';").
        append("if(self.gfPop)gfPop.fPopCalendar(fDateInputElement(this));return false;\"").
        append("/>");
        
        //ADD ONE IFRAME TO SHOW CALENDAR ON PAGE
        if (!isDateInit)
        {
            // Written only for the first date field of a generate call; later date fields reuse
            // this one hidden, absolutely positioned frame by its name.
            html.append("<iframe width=174 height=189 name=\"datePicker\" id=\"datePicker\" ").
            append("src=\"main/component/calendar.jsp?locale=en_US&theme=main\" ").
            append("scrolling=\"no\" frameborder=\"0\" style=\"visibility:hidden;").
            append(" z-index:999; position:absolute; left:-500px; top:0px;\"></iframe>");
            html.append("<script type='text/javascript' src='main/js/datecheck.js'></script>");
            // Setting the flag here keeps later date fields in the same form from writing a second
            // frame and script.
            isDateInit = true;
        }  
        
        return html.toString();
    }

    /**
     * Generate checkbox.
     * @param field Field 
     * @return String checkbox html
     */
    private static String generateCheckbox(Field field)
    {
        StringBuffer html = new StringBuffer();
        int i = 0;
        boolean isLastRow = false;
        
        html.append("\n<table>\n");
        
        // The stored value is split on commas; for example, A,C checks the options whose codes are
        // A and C, and a null value leaves every box unchecked.
        String values [] = field.getFieldValue() != null ? 
                field.getFieldValue().split(",") : null;
        
        if(field.getFieldOptions() != null && !field.getFieldOptions().isEmpty())
        {
            RefCode refCode = null;
            String code = null;
            String desc = null;               

            for (Iterator iter = field.getFieldOptions().iterator(); iter.hasNext(); )
            {
                refCode = (RefCode)iter.next();
                code = refCode.getCode_();
                // Descriptions use the field locale's string form, or en when no locale is set.
                desc = refCode.getDesc(field.getFieldLocale() != null ? field.getFieldLocale().toString() : "en");
                
                // A new row opens at every multiple of displayColumn, so with four columns rows
                // start at options 0, 4, 8 and so on.
                if ((i % displayColumn) == 0)
                {
                    html.append("\n\t<tr>");
                }
                
                // Every cell but the last is a plain cell, while the last option's cell spans the
                // columns left in its row.
                if (i != field.getFieldOptions().size() - 1)
                {
                    html.append("\n\t\t<td>");
                }
                else 
                {
                    // With six options and four columns, the last index is 5, 5 % 4 is 1, and the
                    // colspan is 3, so the final row still spans four columns; when the colspan is
                    // 1 a plain cell is written.
                    int colspanCount = displayColumn - (i % displayColumn);            
                    isLastRow = true;
                    if (colspanCount != 1)
                    {
                        html.append("\n\t\t<td ").append("colspan=\"").append(colspanCount).append("\"").append(">");
                    }
                    else 
                    {
                        html.append("\n\t\t<td>");
                    }
                }
                
                html.append("\n\t\t\t");
                html.append("<input type=\"checkbox\" name=\"").append(field.getFieldName()).
                append("\" value=\"").append(code).append("\"");
                if (values != null)
                {
                    for (int j = 0; j < values.length; j++)
                    {
                        // Codes are compared exactly, so a value part with surrounding spaces does
                        // not match; checking stops at the first matching part.
                        if (code.equals(values[j]))
                        {
                            html.append(" checked ");
                            break;
                        }
                    }
                }
                html.append(">&nbsp");
                html.append(desc);
                
                html.append("\n\t\t</td>");
                
                // A row closes after its last column or after the final option, which matches the
                // cell spanning that the last option received.
                if (((i % displayColumn) == (displayColumn - 1)) || isLastRow)
                {
                    html.append("\n\t</tr>");
                }
                i ++;                
            }      
            
        }
        
        html.append("\n</table>");
        return html.toString();
    }
    
    /**
     * Generate dropdown list
     * @param field Field 
     * @param form form
     * @return String dropdownlist html
     */
    private static String generateList(Field field, Form form)
    {
        // The select markup and any per-group script are built separately, and the script is
        // appended after the closing select tag.
        StringBuffer html = new StringBuffer();
        StringBuffer jsScript = new StringBuffer();        
              
        // A null value is treated as empty, so nothing matches it and no option is marked
        // selected.
        String fieldValue = field.getFieldValue() != null ? field.getFieldValue() : "";
        
        html.append("<select name=\"").append(field.getFieldName()).append("\" ");
        // Multi-select lists get ten visible rows and no leading prompt option.
        if (field.isMultiOptionsSelectable())
        {
            html.append(" multiple=\"multiple\"");
            html.append(" size=\"10\"");
        }
        
        html.append(" class=\"selectNormal\"");

        
        // When groupToField is set, a change here calls fPopulateBasedOnGroupWithExtraKey with the
        // linked field's element, this select and the linked field's name, all looked up through
        // the form name.
        if (StringUtils.isNotBlank(field.getGroupToField()))
        {
            html.append(" onchange=\"fPopulateBasedOnGroupWithExtraKey(");
            html.append("document.forms['").append(form.getFormName()).append("'].elements['").append(field.getGroupToField()).append("'],");
            html.append("document.forms['").append(form.getFormName()).append("'].elements['").append(field.getFieldName()).append("'],");
            html.append("'").append(field.getGroupToField()).append("');\"");
        }
        
        html.append(">\n");
            
        // Single-select lists start with an empty-valued option whose text is the lbl.select
        // message.
        if (!field.isMultiOptionsSelectable())
        {
            html.append("\t<option value=\"\">");            
            html.append(MessageUtil.getMessage(field.getFieldLocale(), "lbl.select"));
            html.append("</option>\n");
        }
        
        
        // found limits a single-select list to one selected option, so once a match is written
        // later matches are skipped; multi-select lists ignore it.
        boolean found = false; 
        
        // In grouped mode, options are not written as option elements from the list; they are sent
        // as JavaScript arrays keyed by group instead.
        boolean isGroupBy = StringUtils.isNotBlank(field.getFieldGroupBy());
        
        if(field.getFieldOptions() != null && !field.getFieldOptions().isEmpty())
        {
            RefCode refCode = null;
            RefCodeGroup refCodeGroup = null;
            String code = null;
            String desc = null;
            String groupCode = null;
            Map groupRefCodeMap = null;
            
            // Only RefCodeGroup options are bucketed by their group and keep their list order
            // within each group; other options are left out of the script.
            if (isGroupBy)
            {                
                groupRefCodeMap = new HashMap();
                List refCodes = null;
                for (int i = 0; i < field.getFieldOptions().size(); i ++)
                {
                    if (field.getFieldOptions().get(i) instanceof RefCodeGroup)
                    {
                        refCodeGroup = (RefCodeGroup)field.getFieldOptions().get(i);
                        refCodes = (List)groupRefCodeMap.get(refCodeGroup.getGroup());                                                
                        if (refCodes == null)
                        {
                            refCodes = new ArrayList();
                            groupRefCodeMap.put(refCodeGroup.getGroup(), refCodes);                            
                        }
                        refCodes.add(refCodeGroup);
                    }
                }
                
                // The script block is opened even when no option belonged to a group, so grouped
                // mode always emits a script.
                jsScript.append("<script>\n");
                
                if (!groupRefCodeMap.isEmpty())
                {
                    // Groups are read from a HashMap, so the order in which their arrays appear in
                    // the script is not defined.
                    Iterator groupIterator = groupRefCodeMap.keySet().iterator();
                    
                    int index = 0;
                    List groupRefCodes = null;
                    
                    while (groupIterator.hasNext())
                    {   
                        groupCode = (String)groupIterator.next();
                        groupRefCodes = (List)groupRefCodeMap.get(groupCode);
                        
                        if (groupRefCodes == null || groupRefCodes.isEmpty())
                        {
                            continue;
                        }
                        
                        // Array names join an underscore, the group code, the field name and
                        // _options; for example, group G1 and field state give _G1state_options,
                        // whose entries each hold a pair of code and description.
                        jsScript.append("\n\t_").append(groupCode);
                        jsScript.append(field.getFieldName()).append("_options=");
                        jsScript.append("new Array(").append(groupRefCodes.size()).append(");\n");

                        for (int i = 0; i < groupRefCodes.size(); i ++)
                        {  
                            refCodeGroup = (RefCodeGroup)groupRefCodes.get(i);
                            code = refCodeGroup.getCode_();  
                            desc = refCodeGroup.getDesc(field.getFieldLocale() != null ? field.getFieldLocale().toString() : "en");
                            
                            // The description is placed inside a single-quoted JavaScript literal,
                            // so its quotes are backslash-escaped first.
                            desc = convertSpecialChars(desc)    ;
                                                                                                                                    
                            jsScript.append("\t_").append(groupCode).append(field.getFieldName()).append("_options[").append(i).append("]=new Array(2);\n");
                            jsScript.append("\t_").append(groupCode).append(field.getFieldName()).append("_options[").append(i).append("][0]='").
                            append(code).append("';\n");
                            jsScript.append("\t_").append(groupCode).append(field.getFieldName()).append("_options[").append(i).append("][1]='").
                            append(desc).append("';\n");
                            
                            // An option is written into the markup only when its code equals the
                            // field value and its group equals the field's group value, so the
                            // current choice is shown before the script repopulates the list.
                            if (!found || field.isMultiOptionsSelectable())
                            {
                                if (StringUtils.isNotBlank(fieldValue) && (code.equals(fieldValue) && groupCode.equals(field.getGroupValue())))
                                {
                                    found = true;
                                    html.append("\t<option value=\"");
                                    html.append(code).append("\"");
                                    html.append(" selected ").append(">").
                                    append(desc).append("</option>\n");
                                }
                            }                                                                                    
                        }
                        
                        index ++;
                    }                    
                }
                 
                // The call passes six arguments in order: field name, an empty string, the escaped
                // field value, the field name again, the escaped group value, and an empty string.
                jsScript.append(new StringBuffer("\n\tfPopulateDropDownFromJS('").append(field.getFieldName()).
                        append("','").toString());

                jsScript.append("','");
                jsScript.append(StringEscapeUtils.escapeJavaScript(fieldValue));   
                jsScript.append("','");
                jsScript.append(field.getFieldName());   
                jsScript.append("','");

                String grpValue = field.getGroupValue() != null ? field.getGroupValue() : "";
                jsScript.append(StringEscapeUtils.escapeJavaScript(grpValue));   
                jsScript.append("','");
                jsScript.append("');");                 
                jsScript.append("</script>");

            }                                                
                
            // This loop runs in both modes but writes options only when not grouped; every option
            // must still be castable to RefCode.
            for (Iterator iter = field.getFieldOptions().iterator(); iter.hasNext(); )
            {
                refCode = (RefCode)iter.next();
                code = refCode.getCode_();                
                desc = refCode.getDesc(field.getFieldLocale() != null ? field.getFieldLocale().toString() : "en");
                
                if (!isGroupBy)
                {
                    html.append("\t<option value=\"");
                    html.append(code).append("\"");
                    // For a single-select list the first option whose code equals the whole field
                    // value is selected; a comma-separated value is not split here.
                    if ((!found || field.isMultiOptionsSelectable()) && 
                            (StringUtils.isNotBlank(fieldValue) && code.equals(field.getFieldValue())))
                    {
                        found = true;
                        html.append(" selected ");
                    }
                    html.append(">").append(desc).append("</option>\n");
                }   
            }            
        }
        
        html.append("</select>\n"); 
        
        // The script buffer is filled only in grouped mode, so ungrouped lists end at the select
        // tag.
        if (jsScript.length() > 0)
        {
            html.append(jsScript.toString());
        }
         
        return html.toString();
    }

    /**
     * Generate radio button.
     * @param field Field
     * @return String radio button html
     */
    private static String generateRadioButton(Field field)
    {
        // Uses the same grid layout and last-cell colspan rule as the checkbox helper, but
        // compares against a single value instead of a split list.
        StringBuffer html = new StringBuffer();
        int i = 0;
        boolean isLastRow = false;
                
        boolean found =  false;
        
        html.append("\n<table>\n");
        
        RefCode refCode = null;
        String code = null;
        String desc = null;               
                
        if(field.getFieldOptions() != null && !field.getFieldOptions().isEmpty())
        {
            for (Iterator iter = field.getFieldOptions().iterator(); iter.hasNext(); )
            {
                refCode = (RefCode)iter.next();
                code = refCode.getCode_();                
                desc = refCode.getDesc(field.getFieldLocale() != null ? field.getFieldLocale().toString() : "en");
                
                if ((i % displayColumn) == 0)
                {
                    html.append("\n\t<tr>");
                }
                if (i != field.getFieldOptions().size() - 1)
                {
                    html.append("\n\t\t<td>");
                }
                else 
                {
                    int colspanCount = displayColumn - (i % displayColumn);            
                    isLastRow = true;
                    if (colspanCount != 1)
                    {
                        html.append("\n\t\t<td ").append("colspan=\"").append(colspanCount).append("\"").append(">");
                    }
                    else 
                    {
                        html.append("\n\t\t<td>");
                    }
                }
                
                html.append("\n\t\t\t");                                
                html.append("<input type=\"radio\" name=\"").append(field.getFieldName()).
                append("\" value=\"").append(code).append("\"");
                
                // An option is checked when its code equals the non-blank field value.
                if (!found && StringUtils.isNotBlank(field.getFieldValue())
                		&& code.equals(field.getFieldValue()))
                {
                    html.append(" checked ");
                }
               
                html.append(">&nbsp");
                html.append(desc);
                
                html.append("\n\t\t</td>");
                
                if (((i % displayColumn) == (displayColumn - 1)) || isLastRow)
                {
                    html.append("\n\t</tr>");
                }
                i ++;
            }    
        }
        
        html.append("\n</table>");
        return html.toString();
    }
    
    /**
     * Generate listbox.
     * @param field Field 
     * @return String listbox html
     */
    private static String generateListbox(Field field)
    {
        StringBuffer html = new StringBuffer();
        // The listbox always shows five rows, and it allows several selections only when the field
        // is multi-selectable.
        html.append("<select size=\"5\" name=\"").append(field.getFieldName()).
        append("\" ");
        if (field.isMultiOptionsSelectable())
        {
            html.append("multiple=\"multiple\"");
        }
        html.append(">");
        
        // Unlike the checkbox helper, a value made only of whitespace counts as no selection;
        // otherwise it is split on commas.
        String values [] = StringUtils.isNotBlank(field.getFieldValue()) ?
                field.getFieldValue().split(",") : null;
                
        if(field.getFieldOptions() != null && !field.getFieldOptions().isEmpty())
        {
            RefCode refCode = null;
            String code = null;
            String desc = null;               
            
            for (Iterator iter = field.getFieldOptions().iterator(); iter.hasNext(); )
            {
	            refCode = (RefCode)iter.next();
	            code = refCode.getCode_();                
	            desc = refCode.getDesc(field.getFieldLocale() != null ? field.getFieldLocale().toString() : "en");

                html.append("<option value=\"");
                html.append(code).append("\"");
                if (values != null)
                {
                    for (int j = 0; j < values.length; j++)
                    {
                        // Each option is compared with every value part, so it is selected when
                        // any part equals its code.
                        if (code.equals(values[j]))
                        {
                            html.append(" selected ");
                        }
                    }                   
                }
                html.append(">").append(desc).append("</option>");                
            }            
        }
        html.append("</select>");  
        
        return html.toString();
    }
    
    /**
     * Function return the mandatory message to show.
     *  
     * @param field 
     * @return String the mandatory marker if the field is mandatory, otherwise an empty string.
     */
    private static String checkIsMandatory(Field field)
    {          
        // Every mandatory field returns the same prebuilt span.
        return field.isMandatory() ? showMandatoryMessage : "";        
    }
    
    /**
     * Create a decimal formatter for the given pattern.
     * 
     * @param format String
     * @return DecimalFormat
     */
    private static DecimalFormat getFormatter(String format)
    {
        // A new formatter is created on each call using the JVM's default locale symbols; the
        // field locale only affects which pattern was chosen.
        return new DecimalFormat(format);
    }

    /**
     * Formats a number given as text; a value that is no number is shown empty, as the numeric
     * input shows it.
     */
    private static String formatAmount(String format, String value)
    {
        try
        {
            // A value that does not parse, such as abc, yields empty text, which matches how the
            // numeric input shows a non-numeric value.
            return getFormatter(format).format(Double.parseDouble(value));
        }
        catch (NumberFormatException e)
        {
            return "";
        }
    }
    
    
    /**
     * Helper function to replace special char such as ' "
     * 
     * @param input String to be converted
     * @return String converted string
     */
    public static String convertSpecialChars(String input)
    {
        // The two arrays are parallel: each single quote becomes a backslash and a single quote,
        // and each double quote becomes a backslash and a double quote.
        String specialChars [] = new String[]{"'", "\""};      
        String toChars [] = new String[] {"\\'", "\\\""}; 
        
        
        // A null input becomes an empty string, so callers always get text to embed.
        if (input == null)
        {
            return "";
        }
        for (int i = 0; i < specialChars.length; i ++)
        {
            // After each replacement the search resumes past the inserted pair, so the escaped
            // quote is not found again; for it's, the quote is found at index 2, replaced, and the
            // next search starts at 4.
            for (int index = input.indexOf(specialChars[i]); index != -1; 
            index = input.indexOf(specialChars[i], index + toChars[i].length()))
            {
                input = new StringBuffer(input.substring(0, index)).
                append(toChars[i]).append(input.substring(index + specialChars[i].length())).toString();
            }            
        }
        
        return input;
    }        
}
