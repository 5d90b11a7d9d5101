/*
 * Reads an XML data file for one Hibernate-mapped table back into entity objects, using Commons
 * Digester rules derived from the Hibernate mapping rather than written by hand. digest finds the
 * PersistentClass for the schema-qualified table name and adds a rule that builds an ArrayList at
 * the root element. It then adds rules that create one object per row element and add it to that
 * list. digestIdentifier and digestForeign add rules for identifier columns and record their names
 * in a primary-key list, which digestProperties then uses to skip those columns. Converters are
 * put on a new shared BeanUtilsBean just before parsing and replaced by a default instance
 * afterwards.
 */
package com.ssm.common.hibernate;

import com.ssm.common.io.util.IOUtil;
import com.ssm.common.util.DtdResolver;
import com.ssm.common.util.converter.BigDecimalConverter;
import com.ssm.common.util.converter.DatetimeConverter;
import com.ssm.common.util.converter.StringConverter;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.ConvertUtilsBean;
import org.apache.commons.digester.Digester;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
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
import org.hibernate.mapping.Value;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;

public final class DataXMLReader {

	private Log log;

	private LocalSessionFactoryBean localSessionFactoryBean;

	/**
	 * Every mapping lookup goes through this field; it stays null when the first constructor is
	 * given a null factory bean.
	 */
	private Configuration configuration;

	/**
	 * Reads the configuration from the Spring factory bean once, here; the bean is not consulted
	 * again later.
	 */
	public DataXMLReader(LocalSessionFactoryBean localSessionFactoryBean) {
		this.log = LogFactory.getLog(DataXMLReader.class);
		this.localSessionFactoryBean = localSessionFactoryBean;
		if (this.localSessionFactoryBean != null) {
			this.configuration = this.localSessionFactoryBean.getConfiguration();
		}
	}

	public DataXMLReader(Configuration configuration) {
		this.log = LogFactory.getLog(DataXMLReader.class);
		this.configuration = configuration;
	}

	private String getTableClassname(PersistentClass persistentClass) {
		return persistentClass.getClassName();
	}

	/**
	 * Walks all class mappings in order and returns the first match, or null if none matches. A
	 * RootClass or JoinedSubclass matches on its own table, and a SingleTableSubclass matches on
	 * any of its join tables. Names are compared in the qualified form built by getTableName, so
	 * callers must pass the same form, e.g. "APP.ORDERS".
	 */
	private PersistentClass getPersistentClass(String tableName) {
		Configuration conf = this.configuration;

		Iterator iterator = conf.getClassMappings();

		Object mapping = null;

		while (iterator.hasNext()) {
			mapping = iterator.next();
			System.out.println(mapping);
			if (mapping instanceof RootClass) {
				RootClass rootClass = (RootClass) mapping;
				String mappedTableName = getTableName(rootClass.getTable());

				if (mappedTableName.equals(tableName)) {
					return rootClass;
				}
			} else if (mapping instanceof SingleTableSubclass) {
				SingleTableSubclass subclass = (SingleTableSubclass) mapping;

				Iterator joinIterator = subclass.getJoinIterator();

				if (joinIterator != null) {
					Join join = null;

					while (joinIterator.hasNext()) {
						join = (Join) joinIterator.next();

						if (getTableName(join.getTable()).equals(tableName)) {
							return subclass;
						}
					}
				}
			} else if (mapping instanceof JoinedSubclass) {
				JoinedSubclass joinedSubclass = (JoinedSubclass) mapping;
				String mappedTableName = getTableName(joinedSubclass.getTable());

				if (mappedTableName.equals(tableName)) {
					return joinedSubclass;
				}
			}
		}

		return null;
	}

	/**
	 * Gives "schema.name" when the table has a schema, else the bare name; schema APP with table
	 * ORDERS gives "APP.ORDERS".
	 */
	private String getTableName(Table table) {
		return (table.getSchema() != null) ? new StringBuffer().append(table.getSchema()).append(".")
				.append(table.getName()).toString() : table.getName();
	}

	/**
	 * Registers rules for the entity's own identifier columns, which come from the identifier
	 * mapping because no foreign iterator is passed, and appends each key column name to
	 * primaryKeys.
	 */
	protected void digestIdentifier(Digester digester, String root, PersistentClass persistentClass, List primaryKeys)
			throws Exception {
		digestForeign(digester, root, persistentClass, null, primaryKeys);
	}

	/**
	 * Adds rules that fill the identifier of persistentClass from child elements of root, each
	 * named by a column. With a foreignColumnIterator, those column names are used instead of the
	 * identifier's own, so a foreign-key element can fill the referenced object's id. When
	 * primaryKeys is non-null, each simple key column name is appended to it.
	 */
	protected void digestForeign(Digester digester, String root, PersistentClass persistentClass,
			Iterator foreignColumnIterator, List primaryKeys) throws Exception {
		KeyValue keyValue = persistentClass.getIdentifier();
		Column column = null;
		String columnName = null;
		String pattern = root;
		String setterMethodName = null;
		if (keyValue instanceof Component) {
			Component comp = (Component) keyValue;
			// When the component class is the entity class itself, the key properties are set
			// straight on the object already on the stack, so no separate key object is created or
			// attached.
			if (!(comp.getComponentClassName().equals(persistentClass.getClassName()))) {
				digester.addObjectCreate(pattern, comp.getComponentClassName());
				this.log.debug(new StringBuffer().append("digest add obj create with pattern ").append(pattern)
						.append(" for class ").append(comp.getComponentClassName()).toString());
			}
			Iterator compIterator = comp.getPropertyIterator();
			Class columnClass = null;
			Property compProperty = null;
			Iterator compColIterator = null;
			Value propertyValue = null;
			while (compIterator.hasNext()) {
				compProperty = (Property) compIterator.next();
				propertyValue = compProperty.getValue();
				// A passed foreign iterator is one shared object, so component properties take its
				// columns in turn. The first property reads the first foreign column, the next one
				// the following column, and so on.
				compColIterator = (foreignColumnIterator != null) ? foreignColumnIterator : compProperty
						.getColumnIterator();
				// An association inside the key creates the referenced class at root/column. It
				// then registers that class's identifier under the same root and hands the object
				// to the matching setter, e.g. property "order" gives setOrder.
				if (propertyValue instanceof ManyToOne) {
					while (compColIterator.hasNext()) {
						column = (Column) compColIterator.next();
						columnName = column.getName();

						columnClass = column.getValue().getType().getReturnedClass();

						digester.addObjectCreate(new StringBuffer().append(pattern).append("/").append(columnName)
								.toString(), columnClass);
						this.log.debug(new StringBuffer().append("digest add obj create with pattern ")
								.append(pattern).append("/").append(columnName).append(" for class ").append(columnClass)
								.toString());

						// The recursion registers the referenced class's key columns under root,
						// not root/column, and adds them to the same primaryKeys list.
						digestIdentifier(digester, root,
								this.configuration.getClassMapping(columnClass.getName()),
								primaryKeys);

						setterMethodName = compProperty.getName();
						setterMethodName = new StringBuffer().append("set")
								.append(setterMethodName.substring(0, 1).toUpperCase())
								.append(setterMethodName.substring(1)).toString();
						digester.addSetNext(new StringBuffer().append(pattern).append("/").append(columnName)
								.toString(), setterMethodName);
						this.log.debug(new StringBuffer().append("digest set next with pattern ").append(pattern)
								.append("/").append(columnName).append(" with method ").append(setterMethodName)
								.toString());
					}
				} else if (((propertyValue instanceof SimpleValue) && (compColIterator.hasNext()))) {
					// Only the first column of a simple key property gets a rule; a property with
					// no columns adds nothing.
					column = (Column) compColIterator.next();
					columnName = column.getName();
					digester.addBeanPropertySetter(new StringBuffer().append(pattern).append("/").append(columnName)
							.toString(), compProperty.getName());
					this.log.debug(new StringBuffer().append("digest add properties with pattern ").append(pattern)
							.append("/").append(columnName).toString());
					if (primaryKeys != null) {
						primaryKeys.add(columnName);
					}
				}
			}
			// The finished key object is passed to the row object through "set" plus the
			// capitalised node name, e.g. node "id" gives setId.
			if (!(comp.getComponentClassName().equals(persistentClass.getClassName()))) {
				setterMethodName = comp.getNodeName();
				digester.addSetNext(pattern, new StringBuffer()
						.append("set").append(setterMethodName.substring(0, 1).toUpperCase())
						.append(setterMethodName.substring(1)).toString());
				this.log.debug(new StringBuffer().append("digest set next with pattern ").append(pattern)
						.append(" with method ").append(setterMethodName).toString());
			}
		} else {
			// For a single identifier, only the first column gets a bean-property rule; an
			// identifier without columns registers nothing.
			Property propKey = persistentClass.getIdentifierProperty();
			Iterator columnIterator = (foreignColumnIterator != null) ? foreignColumnIterator : propKey
					.getColumnIterator();

			if (columnIterator.hasNext()) {
				columnName = ((Column) columnIterator.next()).getName();
				digester.addBeanPropertySetter(new StringBuffer().append(pattern).append("/").append(columnName)
						.toString(), propKey.getName());
				this.log.debug(new StringBuffer().append("digest add properties pattern ").append(pattern).append("/")
						.append(columnName).toString());

				if (primaryKeys != null)
					primaryKeys.add(columnName);
			}
		}
	}

	/**
	 * Adds one rule set per non-key property, each keyed on the element named by the property's
	 * first column. primaryKeys must not be null here, and columns already listed in it are
	 * skipped because the identifier rules handle them.
	 */
	protected void digestProperties(Digester digester, String root, PersistentClass persistentClass, List primaryKeys)
			throws Exception {
		Iterator iterator = persistentClass.getPropertyIterator();
		Property property = null;
		String propertyName = null;
		Column column = null;
		String columnName = null;
		Value propertyValue = null;
		Class columnClass = null;
		String pattern = null;
		while (iterator.hasNext()) {
			property = (Property) iterator.next();
			propertyValue = property.getValue();
			propertyName = property.getName();
			// The column iterator is asked for again below because each call starts a new
			// iteration.
			if (!(propertyValue.getColumnIterator().hasNext())) continue;
			column = (Column) propertyValue.getColumnIterator().next();
			if ((primaryKeys.indexOf(column.getName()) != -1))
				continue;
			// For an association, the element text is the foreign-key value. For example,
			// <DEPT_ID>10</DEPT_ID> creates the referenced class, sets its identifier to 10
			// through digestForeign and passes it to setDept. Passing null there keeps these
			// columns out of primaryKeys.
			if (((propertyValue instanceof ToOne) ||
					(propertyValue instanceof OneToMany))) {
				columnClass = column.getValue().getType().getReturnedClass();

				columnName = column.getName();
				pattern = new StringBuffer().append(root).append("/").append(columnName).toString();
				digester.addObjectCreate(pattern, columnClass);
				this.log.debug(new StringBuffer().append("digest add obj create with pattern ").append(pattern)
						.append(" for class ").append(columnClass).toString());

				digestForeign(digester, root,
						this.configuration.getClassMapping(columnClass.getName()),
						propertyValue.getColumnIterator(), null);

				String setterMethodName = property.getName();
				setterMethodName = new StringBuffer().append("set").append(setterMethodName.substring(0, 1).toUpperCase())
						.append(setterMethodName.substring(1)).toString();
				digester.addSetNext(pattern, setterMethodName);
				this.log.debug(new StringBuffer().append("digest set next with pattern ").append(pattern)
						.append(" with method ").append(setterMethodName).toString());
			} else if (property.isComposite()) {
				columnClass = propertyValue.getType().getReturnedClass();

				// A component is read from a child element named by the upper-cased property name,
				// e.g. property "address" maps to root/ADDRESS, and its columns are nested under
				// it.
				pattern = new StringBuffer().append(root).append("/").append(property.getName().toUpperCase()).toString();
				digester.addObjectCreate(pattern, columnClass);
				this.log.debug(new StringBuffer().append("digest add obj create with pattern ").append(pattern)
						.append(" for class ").append(columnClass).toString());

				Component comp = (Component) propertyValue;
				Iterator compIterator = comp.getPropertyIterator();
				Property compProperty = null;
				Value compPropertyValue = null;
				Iterator compColIterator = null;
				Object columnObj = null;
				String setterMethodName = null;
				while (compIterator.hasNext()) {
					compProperty = (Property) compIterator.next();
					compPropertyValue = compProperty.getValue();
					compColIterator = compProperty.getColumnIterator();
					columnObj = null;
					// Only the first column of each simple component property gets a rule; other
					// value kinds inside the component get none.
					if (((compPropertyValue instanceof SimpleValue) && (compColIterator.hasNext()))) {
						columnObj = compColIterator.next();
						if ((columnObj instanceof Column)) {
							column = (Column) columnObj;
							columnName = column.getName();
							digester.addBeanPropertySetter(new StringBuffer().append(pattern).append("/")
									.append(columnName).toString(), compProperty.getName());
							this.log.debug(new StringBuffer().append("digest add properties with pattern ").append(pattern)
									.append("/").append(columnName).toString());
						}
					}
				}
				setterMethodName = property.getName();
				digester.addSetNext(pattern, new StringBuffer().append("set")
						.append(setterMethodName.substring(0, 1).toUpperCase()).append(setterMethodName.substring(1)).toString());
				this.log.debug(new StringBuffer().append("digest set next with pattern ").append(pattern).append(" with method ")
						.append(setterMethodName).toString());
			} else {
				// A plain column's element text is copied onto the property of the same name,
				// converted by the registered converters.
				columnName = column.getName();
				pattern = new StringBuffer().append(root).append("/").append(columnName).toString();
				digester.addBeanPropertySetter(pattern, propertyName);
				this.log.debug(new StringBuffer().append("digest add property with pattern ").append(pattern).toString());
			}
		}
	}

	/**
	 * Turns source into a stream with IOUtil and delegates; the other overload closes that stream.
	 */
	public Collection digest(String tableName, String schema, String source) throws Exception {
		return digest(tableName, schema, IOUtil.getInputStream(source));
	}

	/**
	 * Returns the list of row objects built from the XML, or null if parsing yields no root. The
	 * table must be mapped, because persistentClass is used below without a null check.
	 */
	public Collection digest(String tableName, String schema, InputStream input) throws Exception {
		Collection returnList = null;

		String fullTableName = StringUtils.isNotBlank(schema) ? (new StringBuffer().append(schema).append(".").append(tableName)
			.toString())
				: tableName;

		PersistentClass persistentClass = getPersistentClass(fullTableName);

		String rowContentPattern = null;

		Digester digester = new Digester();

		digester.setEntityResolver(new DtdResolver());
		digester.setValidating(false);

		// The root element matches the bare table name, not the schema-qualified one used for the
		// lookup. With schema APP and table ORDERS, the lookup uses "APP.ORDERS" but the XML root
		// is <ORDERS>.
		digester.addObjectCreate(tableName, ArrayList.class);

		rowContentPattern = new StringBuffer().append(tableName).append("/").append(DataXMLGenerator.ROW_TAG).toString();

		Iterator subclassIterator = persistentClass.getSubclassIterator();
		Map discriminatorMap = null;
		Subclass subclass = null;

		// Maps each discriminator value to its class, the subclasses' and the table class's own. Two
		// classes sharing a discriminator value leave only the last one in the map.
		while (subclassIterator.hasNext()) {
			if (discriminatorMap == null) {
				discriminatorMap = new HashMap();
			}
			subclass = (Subclass) subclassIterator.next();
			discriminatorMap.put(subclass.getDiscriminatorValue(), Class.forName(subclass.getClassName()));
			discriminatorMap.put(persistentClass.getDiscriminatorValue(), Class.forName(persistentClass.getClassName()));
		}

		if (!((discriminatorMap == null) || (discriminatorMap.isEmpty()))) {
			Object[] keySet = discriminatorMap.keySet().toArray();
			String key = null;
			String classname = null;
			// With subclasses, each row element is expected to be wrapped in a child element named
			// by the fully qualified class name, e.g. TABLE/ROW/com.x.Foo, not by the
			// discriminator value.
			for (int i = 0; i < keySet.length; ++i) {
				key = keySet[i].toString();
				classname = ((Class) discriminatorMap.get(key)).getName();
				digester.addObjectCreate(new StringBuffer().append(rowContentPattern).append("/")
						.append(classname).toString(), (Class) discriminatorMap.get(key));
				digester.addSetNext(new StringBuffer().append(rowContentPattern).append("/").append(classname)
						.toString(), "add");

				// Each class gets a new key list, so columns skipped for one class do not affect
				// the next.
				List primaryKeys = new ArrayList();

				// Every class's identifier rules come from the table's own class, because all
				// classes in the hierarchy share its key.
				digestIdentifier(digester, new StringBuffer().append(rowContentPattern).append("/").append(classname)
						.append("/").append(DataXMLGenerator.ID_TAG).toString(), persistentClass, primaryKeys);

				digestProperties(digester, new StringBuffer().append(rowContentPattern).append("/").append(classname)
						.toString(), persistentClass, primaryKeys);
				// A subclass gets the base-class rules first and then rules for its own mapping,
				// under the same pattern and the same key list.
				if (!classname.equals(persistentClass.getClassName())) {
					digestProperties(digester, new StringBuffer().append(rowContentPattern).append("/").append(classname)
							.toString(), this.configuration.getClassMapping(classname), primaryKeys);
				}
			}
		} else {
			// Without subclasses, each row element directly creates the table's mapped class and
			// adds it to the list.
			digester.addObjectCreate(rowContentPattern, Class.forName(getTableClassname(persistentClass)));
			digester.addSetNext(rowContentPattern, "add");
			List primaryKeys = new ArrayList();
			digestIdentifier(digester, new StringBuffer().append(rowContentPattern).append("/").append(DataXMLGenerator.ID_TAG)
					.toString(), persistentClass, primaryKeys);

			digestProperties(digester, rowContentPattern, persistentClass, primaryKeys);
		}

		// Converters must be in place before parse, since the bean-property rules convert element
		// text through the BeanUtilsBean instance current at parse time.
		registerConverters();

		// The stream is always decoded as UTF-8; passing a Reader means any encoding named in the
		// XML declaration is not used for decoding.
		InputStreamReader reader = new InputStreamReader(input, "utf-8");

		Object root = null;
		try {
			root = digester.parse(reader);
		} finally {
			// Resets the shared BeanUtils instance to a fresh default so the custom converters stop
			// applying after parsing, and closes the stream, whether or not parse succeeds.
			registerBackDatetimeConverter();
			input.close();
		}

		if (root != null) {
			// The parse result is the ArrayList created at the root element, which holds every row
			// object added through "add".
			returnList = (Collection) root;
		}

		return returnList;
	}

	/**
	 * Starting from a new BeanUtilsBean means the converters below are registered on a default
	 * instance, not on whatever instance was set before. Dates are parsed with
	 * DataXMLGenerator.defaultDateFormat, and BigDecimal and String values use the custom
	 * converters.
	 */
	private void registerConverters() {
		BeanUtilsBean.setInstance(new BeanUtilsBean());

		ConvertUtilsBean convertUtils = BeanUtilsBean.getInstance().getConvertUtils();
		// Number wrappers read the text "null" as null instead of 0.
		convertUtils.register(false, true, 0);

		DatetimeConverter converter = new DatetimeConverter(null, DataXMLGenerator.defaultDateFormat);

		convertUtils.register(converter, Date.class);

		convertUtils = BeanUtilsBean.getInstance().getConvertUtils();

		BigDecimalConverter bigDecimalConverter = new BigDecimalConverter();

		convertUtils.register(bigDecimalConverter, BigDecimal.class);

		convertUtils = BeanUtilsBean.getInstance().getConvertUtils();

		StringConverter stringConverter = new StringConverter();

		convertUtils.register(stringConverter, String.class);
	}

	/**
	 * Replacing the instance drops all three custom converters, not only the date one, and
	 * restores default BeanUtils conversion.
	 */
	private void registerBackDatetimeConverter() {
		BeanUtilsBean.setInstance(new BeanUtilsBean());
	}
}
