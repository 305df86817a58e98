/*
 * Wraps one bean object and reads or writes a single property on it by reflection, through a
 * getter and a setter looked up by name. initMethodInfo must run before getFieldValue or
 * setFieldValue, because it resolves both methods and sets fieldType from the getter's return
 * type. When the setter takes a primitive boolean, the boolean getter name is used instead of the
 * plain one. The index and key only record where the property sits in an indexed or keyed
 * collection, and isIndexedArray and isKeyedArray report whether each was set.
 */
package unnamed;

import java.lang.reflect.Method;

public class ChangeData {
	private Object bean;
	private Class fieldType;
	private int arrayIndex;
	private Method getMethod;
	private Method setMethod;
	private String key;

	public ChangeData(Object bean) {
		this.bean = bean;
		// -1 means no index; isIndexedArray treats any negative value as unset.
		arrayIndex = -1;
		key = null;
	}

	public void setFieldType(Class inField) {
		fieldType = inField;
	}

	public void setArrayIndex(int inIndex) {
		arrayIndex = inIndex;
	}

	public void setArrayKey(String inKey) {
		key = inKey;
	}

	public Object getBean() {
		return bean;
	}

	public int getArrayIndex() {
		return arrayIndex;
	}

	public String getArrayKey() {
		return key;
	}

	public boolean isIndexedArray() {
		if (arrayIndex < 0) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isKeyedArray() {
		if (key == null) {
			return false;
		} else {
			return true;
		}
	}

	public Class getFieldType() {
		return fieldType;
	}

	public Method getSetterMethod() {
		return setMethod;
	}

	public Method getGetMethod() {
		return getMethod;
	}

	/**
	 * Scans the public methods of the source's class, inherited ones included, and returns the
	 * first with this name that has one parameter for a setter or none for a getter, or null if
	 * none matches; with overloads the winner depends on getMethods order, which is unspecified.
	 */
	protected Method getMatchingMethod(String name, Object source, boolean isSetter) {
		Method[] methods = source.getClass().getMethods();
		Method returnMeth = null;
		int paramCount = 0;
		if (isSetter) {
			paramCount = 1;
		}
		for (int i = 0; i < methods.length; i++) {
			if ((methods[i].getName().equals(name)) && (methods[i].getParameterTypes().length == paramCount)) {
				returnMeth = methods[i];
				break;
			}
		}
		return returnMeth;
	}

	public void initMethodInfo(String getName, String setName, String boolGetName) {
		setMethod = getMatchingMethod(setName, bean, true);
		// setName must match a public one-argument method, otherwise setMethod is null and reading
		// its parameter types throws NullPointerException.
		Class[] types = setMethod.getParameterTypes();
		String getMethName = getName;
		// boolean properties use a different getter name (e.g. isXxx)
		if (types[0].isPrimitive()) {
			if (types[0].equals(Boolean.TYPE)) {
				getMethName = boolGetName;
			}
		}

		getMethod = getMatchingMethod(getMethName, bean, false);
		fieldType = getMethod.getReturnType();
	}

	public Object getFieldValue() throws Exception {
		// Method.invoke accepts a null argument array for a method that takes no arguments.
		return getGetMethod().invoke(bean, (Object[]) null);
	}

	public void setFieldValue(Object inVal) throws Exception {
		Object[] paramArray = new Object[1];
		paramArray[0] = inVal;
		getSetterMethod().invoke(bean, paramArray);
	}

}
