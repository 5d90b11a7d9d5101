/*
 * Holds Commons Validator resources tagged with a load level, so that several rule sets for one
 * module can be ordered and folded into one. Sorting uses compareTo on the level, and
 * mergeValidatorResources copies the forms and fields of a higher-level set into this one. A field
 * there with the same key replaces the existing field.
 */
package com.ssm.common.validator;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.validator.Field;
import org.apache.commons.validator.FormSet;
import org.apache.commons.validator.ValidatorResources;
import org.xml.sax.SAXException;

public class LevelValidatorResources extends ValidatorResources implements Comparable {
	
	/**
	 * 资源文件载入的层级
	 */
	private int level = 1;
	
	public LevelValidatorResources() {
		
	}
	
	public LevelValidatorResources(final InputStream in)
			throws IOException, SAXException {
		super(in);
	}

	public LevelValidatorResources(final InputStream[] in)
			throws IOException, SAXException {
		super(in);
	}

	public LevelValidatorResources(final String uri)
			throws IOException, SAXException {
		super(uri);
	}

	public LevelValidatorResources(final String[] uri)
			throws IOException, SAXException {
		super(uri);
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	/**
	 * Orders ascending by level, so level 1 sorts before level 2; any argument of another type
	 * fails the cast with ClassCastException.
	 */
	public int compareTo(Object o) {
		LevelValidatorResources other = (LevelValidatorResources) o;
		return (this.getLevel() - other.getLevel());
	}
	
	/**
	 * 将hlValidatorResources集合合并到当前的集合
	 * 
	 * @param hlValidatorResources
	 */
	public void mergeValidatorResources(LevelValidatorResources hlValidatorResources) {
		// The argument's default form set is merged first, then each keyed form set. For a key
		// missing here, the argument's FormSet object itself is put into this map rather than a
		// merged copy.
		Map baseFormSets = this.getFormSets();
		Map hlFormSets = hlValidatorResources.getFormSets();

		// Created empty so the argument's default forms always have a target to merge into.
		if (this.defaultFormSet==null) {
			this.defaultFormSet = new FormSet();
		}
		
		if (hlValidatorResources.defaultFormSet!=null) {
			mergeFormSet(this.defaultFormSet, hlValidatorResources.defaultFormSet);
		}
		
		Iterator formSetKeyIter = hlFormSets.keySet().iterator();
		while (formSetKeyIter.hasNext()) {
			String formSetKey = (String) formSetKeyIter.next();
			FormSet hlFormSet = (FormSet) hlFormSets.get(formSetKey);
			FormSet baseFormSet = (FormSet) baseFormSets.get(formSetKey);
			if (baseFormSet==null) {
				baseFormSets.put(formSetKey, hlFormSet);
				continue;
			}
			
			mergeFormSet(baseFormSet, hlFormSet);
		}
		
	}
	
	/**
	 * Forms missing from the base set are added whole. For a form present in both sets, every
	 * field of the higher-level form is added, so its fields win over base fields with the same
	 * key while base-only fields stay.
	 */
	private void mergeFormSet(FormSet baseFormSet, FormSet hlFormSet) {
		Map forms = hlFormSet.getForms();
		Iterator formKeyIter = forms.keySet().iterator();
		
		while (formKeyIter.hasNext()) {
			String formKey = (String) formKeyIter.next();
			org.apache.commons.validator.Form hlForm = hlFormSet.getForm(formKey);
			org.apache.commons.validator.Form baseForm = baseFormSet.getForm(formKey);
			
			if (baseForm==null) {
				baseFormSet.addForm(hlForm);
				continue;
			}
			
			List hlFields = hlForm.getFields();
			
			Iterator hlFieldIter = hlFields.iterator();
			while (hlFieldIter.hasNext()) {
				Field hlField = (Field) hlFieldIter.next();
				// baseForm is this package's Form (digester-rules.xml beside this class), whose
				// addField replaces a same-key field.
				baseForm.addField(hlField);
			}
		}
		
	}

}
