/*
 * Checks fetching a package file over HTTP and the on-disk package cache against a throwaway HTTP
 * server on loopback. serve starts a server that each test must stop itself, and pkgJson makes the
 * served body by writing the package with writeToFile and reading the file back. The cache test
 * stops the server before its later lookups, so those can only be answered from disk.
 */
package uk.org.solnefen.yang.packages.tools.lib

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Assertions.*

class FetchAndCacheTest {

  val pkg = YangPackage(PkgName("served-pkg"), PkgVersion("1.0.0"))

  /** Serves the given bodies by path on loopback; any other path answers 404. */
  def serve(bodies: Map[String, String]): HttpServer = {
    // Port 0 lets the OS pick a free port, which the tests read back through getAddress.
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/", exchange => {
      val body = bodies.get(exchange.getRequestURI.getPath).map(_.getBytes)
      // A length of -1 sends the 404 with no body; a 200 carries the exact byte count.
      exchange.sendResponseHeaders(if (body.isDefined) 200 else 404, body.fold(-1L)(_.length.toLong))
      body.foreach(exchange.getResponseBody.write)
      // Closing the exchange ends the response; the client would otherwise wait for more.
      exchange.close()
    })
    server.start()
    server
  }

  def pkgJson: String = {
    val file = os.temp.dir() / "pkg.json"
    pkg.writeToFile(file)
    os.read(file)
  }

  @Test def fetchGivesPackageOnlyFor200AndGoodContent(): Unit = {
    val server = serve(Map("/pkg.json" -> pkgJson, "/bad.json" -> "not json"))
    val base = s"http://127.0.0.1:${server.getAddress.getPort}"
    try {
      assertEquals(Some(pkg), Helper.fetchPkgFile(s"$base/pkg.json"))
      assertEquals(None, Helper.fetchPkgFile(s"$base/missing.json"))
      assertEquals(None, Helper.fetchPkgFile(s"$base/bad.json"))
    } finally server.stop(0)
  }

  @Test def cacheDownloadsKeepsOnDiskAndMisses(): Unit = {
    val server = serve(Map("/pkg.json" -> pkgJson))
    val base = s"http://127.0.0.1:${server.getAddress.getPort}"
    val cacheDir = os.temp.dir()
    // The first location answers 404, so get must move on to the second one to find the package.
    val ref = YangPackageRef(pkg.name, pkg.version, Seq(s"$base/missing.json", s"$base/pkg.json"))
    try assertEquals(Some(pkg), YangPkgCache(cacheDir).get(ref))
    finally server.stop(0)
    // The server is already stopped here, so the passing get below must come from the file kept
    // under the name%version entry.
    assertTrue(os.exists(cacheDir / "served-pkg%1.0.0"))
    assertEquals(Some(pkg), YangPkgCache(cacheDir).get(ref))
    val other = YangPackage(PkgName("other-pkg"), PkgVersion("2.0.0"))
    val otherRef = YangPackageRef(other.name, other.version, Seq(s"$base/pkg.json"))
    // Nothing is cached for other-pkg and the server is down, so this misses; after put, the same
    // ref is found with no download.
    assertEquals(None, YangPkgCache(cacheDir).get(otherRef))
    YangPkgCache(cacheDir).put(other)
    assertEquals(Some(other), YangPkgCache(cacheDir).get(otherRef))
  }

}
