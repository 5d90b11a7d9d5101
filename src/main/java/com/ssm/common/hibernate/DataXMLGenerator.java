/*
 * Turns Hibernate-mapped objects into an XML document whose root element is named after the mapped
 * table, with one ROW element per object. toXml looks up the object's mapping in the Configuration
 * and picks the table and the mapping whose properties are written. It then adds an ID element
 * filled by renderIdentifierXml and one element per column, named after that column. To-one
 * references are written as the referenced object's key values under the referencing foreign-key
 * column names through renderForeignXml, and components become nested elements. Columns of
 * subclasses are added by handleSubClassProperty; strings are XML-escaped, dates use the shared
 * format and nulls become the text null.
 */
package com.ssm.common.hibernate;

import com.ssm.common.util.SimpleXML;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.cfg.Configuration;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.Component;
import org.hibernate.mapping.Join;
import org.hibernate.mapping.JoinedSubclass;
import org.hibernate.mapping.KeyValue;
import org.hibernate.mapping.ManyToOne;
import org.hibernate.mapping.OneToMany;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.hibernate.mapping.RootClass;
import org.hibernate.mapping.SimpleValue;
import org.hibernate.mapping.SingleTableSubclass;
import org.hibernate.mapping.Subclass;
import org.hibernate.mapping.Table;
import org.hibernate.mapping.ToOne;
import org.hibernate.mapping.UnionSubclass;
import org.hibernate.mapping.Value;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;

/**
 * DataXMLGenerator class is used for generate xml from hibernate POJO class.
 */
public final class DataXMLGenerator {

	/**
	 * Shared by every instance; SimpleDateFormat keeps mutable state, so each use holds its lock.
	 * Dates render as e.g. 05/03/2021 14:07:09.
	 */
	public static DateFormat defaultDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	public static final String ROW_TAG = "ROW";

	public static final String ID_TAG = "ID";

	public static final String DISCRIMINATOR = "DISCRIMINATOR";

	private LocalSessionFactoryBean localSessionFactoryBean = null;

	/**
	 * Source of every mapping lookup; it must be non-null before any toXml call, or the first
	 * getClassMapping call throws NullPointerException.
	 */
	private Configuration configuration;

	public DataXMLGenerator(LocalSessionFactoryBean localSessionFactoryBean) {
		this.localSessionFactoryBean = localSessionFactoryBean;
		// A null bean leaves configuration null, so rendering with this instance then fails.
		if (localSessionFactoryBean != null) {
			this.configuration = localSessionFactoryBean.getConfiguration();
		}
	}

	public DataXMLGenerator(Configuration configuration) {
		this.configuration = configuration;
	}
	
	/**
	 *
	 * @param clazz
	 * @param conf
	 * @return true if the class is mapped in the given configuration
	 *         else false
	 */
	private boolean isFromClassMapping(Class clazz, Configuration conf) {
		PersistentClass persistentClass = conf.getClassMapping(clazz.getName());
		return persistentClass != null;
	}

    /**
     * Writes the entity's own key columns: passing no foreign iterator makes renderForeignXml use
     * the key's own column names. For a composite key each column name is also added to
     * primaryKeysList, so toXml can skip those properties later.
     */
    protected void renderIdentifierXml(Object object, PersistentClass persistentClass, List primaryKeysList, SimpleXML rootTag, Configuration conf) throws Exception {
    	renderForeignXml(object, persistentClass, null, primaryKeysList, rootTag, conf);
    }
    
    /**
     * Writes the key values of object, whose mapping is persistentClass, as child elements of
     * rootTag. When foreignColumnIterator is given, the element names come from those columns (the
     * referencing table's foreign-key columns) instead of the key's own columns. A null
     * persistentClass writes nothing, and a null rootTag only collects column names.
     */
    protected void renderForeignXml(Object object, PersistentClass persistentClass, Iterator foreignColumnIterator, List primaryKeysList, SimpleXML rootTag, Configuration conf) throws Exception {
		if (persistentClass != null) {
			KeyValue keyValue = persistentClass.getIdentifier();
			StringBuffer propertyName = new StringBuffer();
			String getter = null;
			Object primaryKeys = null;
			Column c = null;
			Object columnValue = null;
			// Composite key: the key properties either sit on the entity itself (the component
			// class is the entity class) or inside a key object read from the entity by the
			// component's node name.
			if (keyValue instanceof Component) {
				Component comp = (Component)keyValue;

				/*
				 * check composite for key or attributes?
				 */
				 if (comp.getComponentClass().getName().equals(persistentClass.getClassName())){
				 	primaryKeys = object;
				 }else{
					propertyName.append(comp.getNodeName());
					System.out.println("##object=" + (object));
					System.out.println("##property name=" + (propertyName.toString()));
					System.out.println("##class=" + (comp.getComponentClassName()));
					if (object != null) {
						primaryKeys = PropertyUtils.getProperty(object, propertyName.toString());
					}
				 }
				Iterator compIterator = comp.getPropertyIterator();
				Class returnClass = null;
				while (compIterator.hasNext()) {
					Property compProperty = (Property)compIterator.next();
					Value propertyValue = compProperty.getValue();
					Iterator compColIterator = null;
					// A supplied foreign iterator is shared by every key part, so the first part
					// takes the first foreign-key column, the next part the next column, and so
					// on.
					if(foreignColumnIterator!=null){
						compColIterator = foreignColumnIterator;
					}else{
						compColIterator = propertyValue.getColumnIterator();
					}
					// A key part that is itself a reference takes every remaining column. If the
					// column's type is a mapped class, that class's key is written recursively
					// from the matching property of the key object.
					if (propertyValue instanceof ManyToOne) {
						while (compColIterator.hasNext()) {
							c = (Column)compColIterator.next();
							primaryKeysList.add(c.getName());
							returnClass = c.getValue().getType().getReturnedClass();
							getter = StringUtils.isNotBlank(propertyName.toString())?propertyName.toString() + "." + compProperty.getNodeName():compProperty.getNodeName();
							if (isFromClassMapping(returnClass, conf)) {
								// render the identifier of the referenced mapped class
								Object compPrimaryKey = primaryKeys == null ? null : PropertyUtils.getProperty(primaryKeys, compProperty.getName());
								// The recursion passes no foreign iterator, so the nested key is
								// written under its own column names.
								renderIdentifierXml(compPrimaryKey, conf.getClassMapping(returnClass.getName()), primaryKeysList, rootTag, conf);
							}
						}
					}else if (propertyValue instanceof SimpleValue) {
						// Basic type
						if (compColIterator.hasNext()) {
							c = (Column)compColIterator.next();
							primaryKeysList.add(c.getName());
							returnClass = c.getValue().getType().getReturnedClass();
							// Builds a nested bean path for PropertyUtils; e.g. a key object
							// property id and a part code give id.code, or just code when the
							// parts live on the entity.
							getter = StringUtils.isNotBlank(propertyName.toString())?propertyName.toString() + "." + compProperty.getNodeName():compProperty.getNodeName();
							if (object != null) {
								columnValue = PropertyUtils.getProperty(object, getter);
							}
							if (columnValue != null && columnValue instanceof Date) {
								columnValue = formatDate((Date)columnValue);
							} else if (columnValue instanceof String) {
								columnValue = convertString(columnValue);
							}
							if(rootTag!=null){
								rootTag.addElement(c.getName(), (columnValue == null)?"null":columnValue);
							}
						}
					}
				}
			} else {
				Property propKey = persistentClass.getIdentifierProperty();
				
				Iterator columnIterator = null;
				
				if(foreignColumnIterator!=null){
					columnIterator = foreignColumnIterator;
				}else{
					columnIterator = propKey.getColumnIterator();
				}
				// Single-column key: the value is read through the identifier getter and only the
				// first column is used, because the loop breaks after one pass. The element is
				// named after the foreign-key column when one is supplied.
				while (columnIterator.hasNext()) {
					if (object != null) {
						columnValue = propKey.getGetter(object.getClass()).get(object);
					}
					if (columnValue != null && columnValue instanceof Date) {
						columnValue = formatDate((Date)columnValue);
					} else if (columnValue instanceof String) {
						columnValue = convertString(columnValue);
					}
					c = (Column)columnIterator.next();
					if(rootTag!=null){
						rootTag.addElement(c.getName(),columnValue == null?"null":columnValue);
					}
					break;
				}
			}
		}
    }

	/**
	 * Appends each object as another ROW of one document. The first object fixes the root, named
	 * after its table, and each later object must map to that table or its parent table, or toXml
	 * throws.
	 */
	public String toXmlString(Collection objectsList) throws Exception {
		SimpleXML xmlEl = new SimpleXML();
		Iterator iterator = objectsList.iterator();
		if (iterator != null) {
			while (iterator.hasNext()) {
				xmlEl = toXml(iterator.next(), xmlEl);
			}
		}
		return xmlEl.toXML();
	}

	/**
	 * Starts a new document for a single object.
	 */
	protected SimpleXML toXml(Object object) throws Exception {
		return toXml(object, null);
	}
	
	public String toXmlString(Object object) throws Exception {
		return toXml(object).toXML();
	}

	/**
	 * object must be non-null and of a mapped class. A null or empty xmlEl starts a new document;
	 * otherwise a ROW is appended to it.
	 */
	protected SimpleXML toXml(Object object, SimpleXML xmlEl) throws Exception {
		String tableName = null;
		String parentTableName = null;
		
		Configuration conf = configuration;

		PersistentClass persistentClass = conf.getClassMapping(object.getClass().getName());
		PersistentClass pClass = null;
		PersistentClass sClass = null;
		
		if(object.getClass().getName().equals("com.ssm.coll.data.CollPropVal")){
			System.out.println("jjjjj");
		}
		
		// Chooses the table name, pClass (the mapping whose properties are written) and sClass
		// (the subclass mapping, if any). A single-table subclass uses its first join table if it
		// has one. Otherwise it uses the root table and the superclass properties, leaving its own
		// columns to the subclass pass at the end.
		if (persistentClass instanceof RootClass) {
			RootClass rootClass = (RootClass)persistentClass;
			tableName = rootClass.getTable().getName();
			pClass = rootClass;
		} else if (persistentClass instanceof SingleTableSubclass) {
			SingleTableSubclass subclass = (SingleTableSubclass)persistentClass;
			sClass = subclass;
			Iterator joinIterator = subclass.getJoinIterator();
			Join join = null;
			if (joinIterator != null) {
				if (joinIterator.hasNext()) {
					join = (Join)joinIterator.next();
					tableName = join.getTable().getName();
				}
			}
			if (tableName == null) {
				tableName = subclass.getSuperclass().getTable().getName();
				pClass = subclass.getSuperclass();
			} else{
				pClass = persistentClass;
				parentTableName = persistentClass.getSuperclass().getTable().getName();
			}
		} else if (persistentClass instanceof JoinedSubclass) {
			JoinedSubclass joinedSubclass = (JoinedSubclass)persistentClass;
			sClass = joinedSubclass;
			tableName = joinedSubclass.getTable().getName();
			parentTableName = persistentClass.getSuperclass().getTable().getName();
			pClass = persistentClass;
		} else if (persistentClass instanceof UnionSubclass) {
			// A union subclass names its own table but writes the superclass properties; its own
			// columns come from the subclass pass.
			UnionSubclass unionSubclass = (UnionSubclass)persistentClass;
			sClass = unionSubclass;
			tableName = unionSubclass.getTable().getName();
			parentTableName = unionSubclass.getSuperclass().getTable().getName();
			pClass = unionSubclass.getSuperclass();
		}

		// An unmapped class, or a mapping kind not handled above, leaves tableName null.
		if (tableName == null) {
			throw new Exception("Cannot find table name.");
		} else {
			// Drops a schema prefix; e.g. SCHEMA.ORDERS becomes ORDERS, so the element names only
			// the table.
			int index = tableName.indexOf(".");
			if (index != -1) {
				tableName = tableName.substring(index + 1);
			}
			
			if(parentTableName!=null){
				index = parentTableName.indexOf(".");
				if (index != -1) {
					parentTableName = parentTableName.substring(index + 1);
				}
			}
			
		}

		SimpleXML rowTag = null;
		if (xmlEl != null && !xmlEl.isEmpty()) {
			SimpleXML tableTag = xmlEl.findElement(tableName);
			// When no element named after the object's table is found, the parent table's name is
			// tried, and the properties then come from pClass's superclass.
			if(tableTag==null){
				tableTag = xmlEl.findElement(parentTableName);
				pClass = pClass.getSuperclass();
			}
			if (tableTag != null) {
				// The first ROW is numbered 1; later rows take their number from tableTag.size().
				rowTag = xmlEl.findElement(ROW_TAG);
				if (rowTag == null) {
					rowTag = xmlEl.addElement(ROW_TAG);
					rowTag.Attribute_2.add("NO", "1");
				} else {
					rowTag = xmlEl.addElement(ROW_TAG);
					rowTag.Attribute_2.add("NO", String.valueOf(tableTag.size()));
				}
			} else {
				// One document holds the rows of one table.
				throw new Exception("Cannot find table " + tableName + " in the document.");
			}
		} else{
			// New document: the root is named after the table and the first ROW is numbered 1.
			xmlEl = new SimpleXML(tableName);
			rowTag = xmlEl.addElement(ROW_TAG);
			rowTag.Attribute_2.add("NO", "1");
		}
		// Filled by renderIdentifierXml with composite-key column names, so the property loop
		// below skips those columns.
		List primaryKeysList = new ArrayList();

		Iterator iterator = null;
		Property property = null;
		String propertyName = null;
		Column column = null;
		String columnName = null;
		Object columnValue = null;
		Value propertyValue = null;

		Object foreignKeyObj = null;
		String discrimatorColumnName = null;
		// With a discriminator, a row of a subclass or of a class with subclasses gets a nested
		// element named after its own class; a subclass row's discriminator value is written after
		// the ID element.
		Value discrimitorValue = pClass.getDiscriminator();
		if(discrimitorValue!=null){
			// Only the first discriminator column is used; its name is excluded from the property
			// loop.
			discrimatorColumnName = ((Column)discrimitorValue.getColumnIterator().next()).getName();
			if(sClass!=null || pClass.hasSubclasses()){
				System.out.println(">>>sClass=" + sClass);
				System.out.println(">>>rowTag=" + rowTag);
				rowTag = rowTag.addElement(persistentClass.getClassName());
			}
		}

		// The ID element is always the first child of the row (or of the nested class element).
		SimpleXML idTag = rowTag.addElement(ID_TAG);
		renderIdentifierXml(object, pClass, primaryKeysList, idTag, conf);
		if(discrimitorValue!=null){
			discrimatorColumnName = ((Column)discrimitorValue.getColumnIterator().next()).getName();
			if(sClass!=null){
				rowTag.addElement(discrimatorColumnName, ((Subclass)sClass).getDiscriminatorValue());
			}
		}
		// pojo field
		iterator = pClass.getPropertyIterator();
		while (iterator.hasNext()) {
			property = (Property)iterator.next();
			propertyName = property.getName();
			propertyValue = property.getValue();
			// Properties mapped to no column write nothing.
			if (!propertyValue.getColumnIterator().hasNext()) {
				continue;
			}
			
			// The property's first column alone decides whether it is skipped, and it names the
			// element.
			column = (Column)propertyValue.getColumnIterator().next();
			if (primaryKeysList.indexOf(column.getName()) != -1 || column.getName().equals(discrimatorColumnName)) {
				// Id or discriminator column
				continue;
			}
			// References write the referenced object's key under this property's own columns. The
			// fresh list keeps those names out of primaryKeysList, and a null reference writes no
			// element.
			if (propertyValue instanceof ToOne || propertyValue instanceof OneToMany) {
				foreignKeyObj = PropertyUtils.getProperty(object, propertyName);
				if (foreignKeyObj != null) {
					renderForeignXml(foreignKeyObj,configuration.getClassMapping(propertyValue.getType().getReturnedClass().getName()), propertyValue.getColumnIterator(), new ArrayList(), rowTag,conf);
				}
			} else {
				if (property.isComposite()) {
					// Component property: a child element named after the property in upper case
					// holds one element per basic part, each named by the part's first column. A
					// null component writes null for every part.
					SimpleXML compTag = rowTag.addElement(property.getName().toUpperCase());
					Object compObj = null;
					compObj = PropertyUtils.getSimpleProperty(object, propertyName);
					Component comp = (Component)propertyValue;
					Iterator compIterator = comp.getPropertyIterator();
					while (compIterator.hasNext()) {
						Property compProperty = (Property)compIterator.next();
						Value compPropertyValue = compProperty.getValue();
						Iterator compColIterator = compProperty.getColumnIterator();
						Object columnObj = null;
						if (compPropertyValue instanceof SimpleValue) {
							if (compColIterator.hasNext()) {
								columnObj = compColIterator.next();
								if (columnObj instanceof Column) {
									column = (Column)columnObj;
									columnName = column.getName();
									columnValue = null;
									if (compObj != null) {
										columnValue = PropertyUtils.getSimpleProperty(compObj, compProperty.getName());
									}
									if (columnValue != null && columnValue instanceof Date) {
										compTag.addElement(columnName, formatDate((Date)columnValue));
									} else {
										compTag.addElement(columnName, convertString(columnValue));
									}
								}
							}
						}
					}
				} else {
					columnName = column.getName();
					// Strings are escaped before toStringValue; dates use the shared format, and
					// any other value is written with toString, or as null.
					columnValue = PropertyUtils.getSimpleProperty(object, propertyName);
					if (columnValue instanceof String) {
						columnValue = convertString(columnValue);
					}
					if (columnValue instanceof Date) {
						rowTag.addElement(columnName, formatDate((Date)columnValue));
					} else {
						rowTag.addElement(columnName, toStringValue(columnValue));
					}
				}
			}
		}
		
		//sub class; a subclass rendered as itself has had all its properties written above
		if(sClass!=null && sClass!=pClass){
			// Processes the object's own subclass first, then its siblings, all sharing
			// excludedColumnNameList. Each column is written once, by the first subclass that maps
			// it, so the object's own values win over a sibling's. Columns only a sibling maps
			// still appear, written as null when the object has no such property.
			iterator = pClass.getSubclassIterator();
			Subclass sibling = null;
			List siblings = new ArrayList();
			/*
				as,bs,cs
				example we need parsing cs, then is cs
				so[0]=cs,[1]=as,[2]=bs
			*/
			List subClassesList = new ArrayList();
			while(iterator.hasNext()){
				sibling = (Subclass)iterator.next();
				if(!sibling.equals(sClass)){
					siblings.add(sibling);
				}
			}
			subClassesList.add(sClass);
			subClassesList.addAll(siblings);
			
			List excludedColumnNameList = new ArrayList();
			Subclass subclass = null;
			for(int i=0;i<subClassesList.size();i++){
				subclass = (Subclass)subClassesList.get(i);
				System.out.println(">>>subclass=" + subclass);
				handleSubClassProperty(conf, object, subclass.getPropertyIterator(), rowTag , excludedColumnNameList, pClass.getTable());
			}
			return xmlEl;
		}else{
			return xmlEl;
		}
	}
	
	/**
	 * Writes the properties of one subclass mapping whose first column belongs to table. Column
	 * names already in excludedColumnNameList are skipped and new ones are added to it, so the
	 * caller's order decides which subclass writes a shared column.
	 */
	private void handleSubClassProperty(Configuration conf, Object object, Iterator iterator,  SimpleXML rowTag , List excludedColumnNameList, Table table) throws Exception{
		Property property = null;
		String propertyName = null;
		Value propertyValue = null;
		Column column = null;
		String columnName = null;
		Object columnValue = null;
		Object foreignKeyObj = null;

		
		// Columns of the table the row is written for; properties mapped to other tables are
		// ignored.
		List validColumnList = new ArrayList();
		Iterator pIterator = table.getColumnIterator();
		while(pIterator.hasNext()){
			column = (Column)pIterator.next();
			validColumnList.add(column);
		}
		while (iterator.hasNext()) {
			property = (Property)iterator.next();
			propertyName = property.getName();
			propertyValue = property.getValue();
			if (!propertyValue.getColumnIterator().hasNext()) {
				continue;
			}
			
			column = (Column)propertyValue.getColumnIterator().next();
			if (!validColumnList.contains(column)) {
				continue;
			}
			
			if (property.isComposite()) {
				SimpleXML compTag = rowTag.addElement(property.getName().toUpperCase());
				Object compObj = null;
				compObj = PropertyUtils.getSimpleProperty(object, propertyName);
				Component comp = (Component)propertyValue;
				Iterator compIterator = comp.getPropertyIterator();
				while (compIterator.hasNext()) {
					Property compProperty = (Property)compIterator.next();
					Value compPropertyValue = compProperty.getValue();
					Iterator compColIterator = compProperty.getColumnIterator();
					Object columnObj = null;
					if (compPropertyValue instanceof SimpleValue) {
						if (compColIterator.hasNext()) {
							columnObj = compColIterator.next();
							if (columnObj instanceof Column) {
								column = (Column)columnObj;
								columnName = column.getName();
								
								if(excludedColumnNameList.contains(columnName)){
									// already rendered
								}else{
									excludedColumnNameList.add(columnName);
									columnValue = null;
									if (compObj != null) {
										columnValue = PropertyUtils.getSimpleProperty(compObj, compProperty.getName());
									}
									if (columnValue != null && columnValue instanceof Date) {
										compTag.addElement(columnName, formatDate((Date)columnValue));
									} else {
										compTag.addElement(columnName, convertString(columnValue));
									}
								}
								

							}
						}
					}
				}
			} else {
				columnName = column.getName();
				
				if(excludedColumnNameList.contains(columnName)){
					// already rendered
				}else{
				excludedColumnNameList.add(columnName);
				columnValue = null;
					try {
						columnValue = PropertyUtils.getSimpleProperty(object, propertyName);
					} catch (NoSuchMethodException e) {
						// no actions, the property may belong to another sub-class
					}
				if (columnValue instanceof String) {
					columnValue = convertString(columnValue);
				}
				if (columnValue instanceof Date) {
					rowTag.addElement(columnName, formatDate((Date)columnValue));
				} else {
					rowTag.addElement(columnName, toStringValue(columnValue));
				}
				
				}
			}
		}
	}

	/**
	 * Null becomes "null". Ampersands are replaced first so that the entities added later are not
	 * escaped twice; e.g. a<b&'c' becomes a&lt;b&amp;&apos;c&apos;.
	 */
	private String convertString(Object object) {
		if (object == null) {
			return "null";
		}
		String str = object.toString();
		if(str.indexOf("'") != -1){
			System.out.println(">>>>"+str);
		}
		str = str.replaceAll("&", "&amp;");
		str = str.replaceAll("<", "&lt;");
		str = str.replaceAll(">", "&gt;");
		str = str.replaceAll("\"", "&quot;");
		str = str.replaceAll("'", "&apos;");
		return str;
	}

	private static String formatDate(Date date) {
		synchronized (defaultDateFormat) {
			return defaultDateFormat.format(date);
		}
	}

	/**
	 * Does no escaping: callers escape String values with convertString first, so other types are
	 * written through plain toString.
	 */
	private String toStringValue(Object object) {
		if (object == null) {
			return "null";
		} else {
			return object.toString();
		}
	}
}
