/*
 * Caches resolved packages in two tiers, keyed by package name and version: an in-memory map, and
 * one file per package under dest named "name%version". get checks memory first, then disk, and
 * copies a disk hit into memory. put replaces the memory entry and rewrites the file. Both methods
 * run inside the instance lock, so their map and file updates do not interleave.
 */
package uk.org.solnefen.yang.packages.tools.lib

import scala.collection.mutable.Map

class ResolvedPkgCache(dest: os.Path) {

  case class PkgNameVer(name: PkgName, version: PkgVersion) {
    def cachePath: os.Path = dest / s"${name}%${version}"

    override def toString: String = s"${name}%${version}"
  }

  val cache: Map[PkgNameVer, ResolvedPackage] = Map.empty

  // The directory is created at construction, so later exists checks and file writes have a parent
  // directory to work in.
  os.makeDir.all(dest)

  def get(ref: YangPackageRef): Option[ResolvedPackage] = synchronized {
    val nameVer = PkgNameVer(ref.name, ref.version)
    cache.get(nameVer) match {
      case Some(pkg) =>
        println(s"Resolved Pkg Mem cache hit: ${nameVer}")
        Some(pkg)
      case None      =>
        // Check to see if it is in the file system
        if (os.exists(nameVer.cachePath)) {
          val resolvedPkg = readResolvedPkgFromFile(nameVer.cachePath)
          // Promoting the disk hit means the next get for the same name and version is served from
          // memory without reading the file again.
          cache(nameVer) = resolvedPkg
          println(s"Resolved Pkg File cache hit: ${nameVer}")
          Some(resolvedPkg)
        }
        else {
          println(s"Resolved Pkg Cache miss: ${nameVer}")
          None
        }
    }
  }

  def put(resPkg: ResolvedPackage): Unit = synchronized {
    val nameVer = PkgNameVer(resPkg.yangPkg.name, resPkg.yangPkg.version)

    // We alwasy overwrite the in-memory cache
    cache(nameVer) = resPkg

    println(s"Adding ${nameVer} to the Resolved Package Cache")
    resPkg.writeToFile(nameVer.cachePath)
  }

}
