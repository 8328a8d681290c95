/*
 * Models a JSON object whose one namespaced member holds the instance data set.
 */
package uk.org.solnefen.yang.packages.tools.lib

import upickle.default.*
import upickle.implicits.key

case class PkgDataSet(
    @key("ietf-yang-instance-data:instance-data-set") instanceDataSet: PkgInstanceDataSet
) derives ReadWriter
