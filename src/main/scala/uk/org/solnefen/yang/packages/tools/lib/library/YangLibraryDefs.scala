package uk.org.solnefen.yang.packages.tools.lib.library

import upickle.default.*
import upickle.implicits.key

/*
 * Defs (and explanations) from rfc8525:
 * https://www.rfc-editor.org/rfc/rfc8525.html
 *
 * notes:
 * - Both "namespace" and "location" are required for legacy client support.  However, this
 * information may not be known at the time the YANG library data is built (e.g., no device is
 * connected, the source is just local vendor files), so the data could always be missing.
 *   As such we leave them optional.
 */

type ModuleName = String
/**
 * These aliases are plain String synonyms, not distinct types, so the compiler accepts a module
 * name where a submodule name or revision is expected. Argument order in the case class
 * constructors is the only guard against swapping them. upickle reads and writes each alias
 * exactly as a JSON string.
 */
type SubModuleName = String
/**
 * No format is checked on a revision; any string is accepted and compared as written. The case
 * classes default it to the empty string to mean "no revision known". upickle's default writer
 * leaves out fields that equal their default, so an empty revision is omitted from the output, and
 * a missing revision reads back as the empty string. Callers must therefore treat an empty
 * revision as absent, not as a real value to match on.
 */
type Revision = String

/** A YANG library is represented by the yang-library container. This container lists the
 * modules and submodules that are supported by a server. It includes three types of information:
 *  - Data model modules: A set of YANG modules, uniquely identified by module name and date
 *    of last revision.
 *  - Schemas: A set of module collections using one or more data model modules and associated
 *    conformance information for the specific schema supported by the server.
 *  - Datastores: Each datastore is defined to be a particular conceptual datastore supported by
 *    the server, using a particular schema, and implemented with one or more data stores.
 */
case class Schema(name: String,
                  @key("module-set") moduleSets: Seq[String]) derives ReadWriter

/** YANG data model modules, submodules, and module collections are also uniquely identified by
 * a short alphanumeric label.  This name does not have any YANG-defined semantics, and the set
 * of characters in the "name" string is not limited by the rules in Section 14 of [RFC7950].
 * The "name" string is guaranteed to be unique within the YANG library context (i.e., a
 * specific instance of a YANG library).  It is different than the module name and submodule
 * name, which are the YANG-defined handles for these items, so a different term ("label") is
 * used.  It is suitable for use in note messages, user interfaces, etc. These "label" strings
 * are mandatory to allow unambiguous module, submodule, and module collection cross-referencing
 * within a specific YANG library instance.
 *
 * Data model modules are listed in the modules table, but this does not imply that the
 * server supports any operations or protocol access for the data model module.  It only
 * indicates that the definition of this module is known and available for use by the server,
 * such as for user interface generation and protocol operation with clients
 * (e.g., NETCONF <get> and <get-config> operations).
 *
 * @param name A locally-unique, administratively assigned name for the data model module.
 *             note: field is deliberately not private- this is a name-only case class, we always want
 *             to allow explicit lookup of 'name' without a clunky accessor method
 * @param namespace The XML namespace identifier for the module.
 * @param locations Contains a URL that represents the data model module location.
 * @param features List of the YANG feature names from this module that are supported by
 *                 the server, regardless of whether they are defined in the module or any
 *                 included submodule.
 * @param deviations List of YANG deviation module names used by this server to modify the
 *                   conformance of the module associated with this entry.  Note that the
 *                   same module can be used for deviations for multiple modules, so the
 *                   same entry MAY appear within multiple "module" entries.
 *
 *                   The deviation module MUST be present in the "module" list, with the same
 *                   name and revision value.  The "conformance-type" value will be
 *                   "implement" for the deviation module.
 */
case class Module(name: ModuleName,
                  revision: Revision = "",
                  @key("ietf-yang-library-semver:version") version: String = "",
                  namespace: String = "",
                  @key("location") locations: Seq[String] = Nil,
                  @key("submodule") subModules: Seq[SubModule] = Nil,
                  @key("feature") features: Seq[String] = Nil,
                  @key("deviation") deviations: Seq[ModuleName] = Nil ) derives ReadWriter

/** Submodules are listed in the yang-library data because the modules table lists only "top-
 * level" server-supported YANG modules (outside the "submodule" statement) and associated
 * submodules (if any).
 *
 * @param name A locally-unique, administratively assigned name for the data model module.
 *             note: field is deliberately not private- this is a name-only case class, we always want
 *             to allow explicit lookup of 'name' without a clunky accessor method
 *
 * @param locations Contains a URL that represents the data model module location.
 */
case class SubModule(name: SubModuleName,
                     revision: Revision = "",
                     @key("ietf-yang-library-semver:version") version: String = "",
                     @key("location") locations: Seq[String] = Nil) derives ReadWriter

/** [Within each <module-set>,] Some modules may be listed for reference but not implemented
 * [by the server], such as if a module is imported from another module but no data nodes
 * from the module are included in the schema.  These modules are listed in the
 * "import-only-module" list because the server does not implement the module but needs to
 * reference some of its definitions.
 *
 * For example, the "ietf-inet-types" module contains only derived types and does not require
 * implementation.  Any module that imports definitions from "ietf-inet-types" will require
 * the module to be present in the "import-only-module" list, if it is unimplemented.
 *
 * Modules listed in the "import-only-module" list MUST NOT be listed as "implemented" in the
 * "module" list, or in the YANG library data of any module collection associated with a
 * data store that is supported by the server.  Import-only modules are never implemented,
 * either directly by the server or indirectly (by deviation from some other module).
 *
 * Entries in the "import-only-module" list are identical to entries in the "module" list,
 * except that the latter list has additional requirements. The "conformance-type" value
 * will be "import" for all entries in the "import-only-module" list.
 */
case class ImportOnlyModule(name: ModuleName,
                            revision: Revision = "",
                            @key("ietf-yang-library-semver:version") version: String = "",
                            namespace: String = "",
                            @key("location") locations: Seq[String] = Nil,
                            @key("submodule") subModules: Seq[SubModule] = Nil ) derives ReadWriter

/** Wraps the YANG library under its module-qualified key. */
case class LibraryWrapper(@key("ietf-yang-library:yang-library") lib: YangLibrary) derives ReadWriter

/**
 *
 * @param moduleSets [Within a <content-data>] there can be zero or more module sets present.
 *                   Each module set represents a collection of modules and submodules.  The
 *                   contents of these module sets are referenced by one or more schema entries
 *                   in the same yang-library instance (i.e., within <content-data>).
 * @param schemas [Within a <content-data>] there can be zero or more schemas present.
 *               Each schema entry represents a collection of module sets.  The contents of these
 *               schemas can be referenced by one or more datastore entries in the same
 *               yang-library instance.
 * @param datastores Each datastore represents a conceptual datastore [implemented] by the
 *                   server.  The datastore contains a complete set of YANG data, consistent
 *                   with the schema [it] is associated with.
 * @param contentId A server MUST change the value of this leaf if the information represented
 *                  by the "yang-library" container has changed.  This is to ensure that a
 *                  client can always correctly cache the YANG library information.
 *
 *                  Note that a server is allowed to update the "contentId" leaf if
 *                  irrelevant information has changed. For example, if a comment in one of
 *                  the YANG files was modified, then a server is allowed to update the
 *                  "contentId" value, even though no bits on the wire would change for the
 *                  "yang-library" information.
 */
case class YangLibrary( @key("module-set") moduleSets: Seq[ModuleSet] = Nil,
                        @key("schema") schemas: Seq[Schema] = Nil,
                        @key("datastore") datastores: Seq[Datastore] = Nil,
                        @key("content-id") contentId: String = "" ) derives ReadWriter

/** [Each <module-set> represents a collection of] modules and submodules. */
case class ModuleSet(name: String,
                     @key("module") modules: Seq[Module] = Nil,
                     @key("import-only-module") importOnlyModules: Seq[ImportOnlyModule] = Nil ) derives ReadWriter

/** [Each <datastore> represents a conceptual datastore [implemented] by the
 * server.]  The datastore contains a complete set of YANG data, consistent
 * with the schema [it] is associated with.
 *
 * @param name The name of a conceptual datastore supported by the server.  Conceptual
 *             datastore names are registered with IANA. This name identifies a complete
 *             set of configuration and/or state data for the server.  Only datastores
 *             containing configuration have associated "<module-set>" and "content-id"
 *             parameters.
 *
 *             See also the naming conventions, defined in Section 3.1 as: "conventional" | "origin"
 */
case class Datastore(name: String, schema: String) derives ReadWriter

/** An instance data set whose content data is a YANG library. */
case class PkgInstanceDataSet( name: String = "",
                               @key("format-version") formatVersion: String = "2022-01-20",
                               description: String = "",
                               contact: String = "",
                               organization: String = "",
                               timestamp: String = "",
                               @key("content-data") contentData: LibraryWrapper
                             ) derives ReadWriter

/** Top-level document holding a single instance data set. */
case class PkgDataSet( @key("ietf-yang-instance-data:instance-data-set") instanceDataSet: PkgInstanceDataSet ) derives ReadWriter
