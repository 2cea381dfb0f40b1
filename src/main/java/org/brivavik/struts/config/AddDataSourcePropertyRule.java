package org.brivavik.struts.config;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/**
 * Rule for processing data source configuration properties.
 */

final class AddDataSourcePropertyRule extends Rule {

  /**
   * Construct a new instance of this Rule.
   *
   * @param digester The digester instance with which this Rule is
   *                 associated
   */
  public AddDataSourcePropertyRule(Digester digester) {
    // The digester is passed on so that begin can read its object stack.
    super(digester);
  }


  /**
   * Process the beginning of this element.
   *
   * @param attributes The attribute list of this element
   * @exception Exception if a processing error occurs
   */
  public void begin(Attributes attributes) throws Exception {

    // The object on top of the stack must be a DataSourceConfig, so this rule fits only an element
    // nested in a data-source.
    DataSourceConfig dsc = (DataSourceConfig) digester.peek();
    // A missing attribute yields null for the name or the value, and that null is handed to
    // addProperty as is.
    String name = attributes.getValue("property");
    String value = attributes.getValue("value");
    dsc.addProperty(name, value);

  }

}
