/*
 * Caches YangPackage values in the same two tiers as the resolved cache (memory map, then a
 * "name%version" file under dest), with a third source. When both tiers miss, get tries the
 * reference's locations in order. The first fetched package is stored in memory and written to
 * disk, so later lookups hit a cache tier.
 */
package uk.org.solnefen.yang.packages.tools.lib

import scala.collection.mutable.Map

class YangPkgCache(dest: os.Path) {

  case class PkgNameVer(name: PkgName, version: PkgVersion) {
    def cachePath: os.Path = dest / s"${name}%${version}"

    override def toString: String = s"${name}%${version}"
  }

  val cache: Map[PkgNameVer, YangPackage] = Map.empty

  os.makeDir.all(dest)

  def get(ref: YangPackageRef): Option[YangPackage] = synchronized {
    val nameVer = PkgNameVer(ref.name, ref.version)

    cache.get(nameVer) match {
      case Some(pkg) =>
        println(s"Mem cache hit: ${nameVer}")
        Some(pkg)
      case None      =>
        // Check to see if it is in the file system
        if (os.exists(nameVer.cachePath)) {
          val pkg = Helper.readPkgFile(nameVer.cachePath)
          cache(nameVer) = pkg
          println(s"File cache hit: ${nameVer}")
          Some(pkg)
        } else {
          println(s"Cache miss: ${nameVer}")

          val fetchedPkg =
            // The iterator is lazy, so fetching stops at the first location that yields a package.
            // For example, if the first URL yields nothing and the second succeeds, a third URL is
            // never contacted.
            ref.locations.iterator.flatMap { url =>
              Helper.fetchPkgFile(url)
            }.nextOption()

          fetchedPkg match {
            case Some(pkg) =>
              println(s"Downloaded (and cached): ${nameVer}")
              cache(nameVer) = pkg
              pkg.writeToFile(nameVer.cachePath)
              Some(pkg)
            // When no location succeeds, or there are none, nothing is cached, so the next get for
            // this reference tries the downloads again.
            case None      => None
          }
        }
    }
  }

  def put(pkg: YangPackage): Unit = synchronized {
    val nameVer = PkgNameVer(pkg.name, pkg.version)

    // We alwasy overwrite the in-memory cache
    cache(nameVer) = pkg

    println(s"Adding ${nameVer} to the Package Cache")
    pkg.writeToFile(nameVer.cachePath)
  }

}
