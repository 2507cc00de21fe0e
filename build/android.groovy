// Android steps that Maven has no plugin for (run by gmavenplus in generate-sources):
// 1. every AAR dependency is unpacked and its classes.jar takes its place on the class paths;
// 2. the source set is src/main/java less the files that left-out.txt lists, plus stubs/;
// 3. Debian's aapt generates R (the app's package and every other R package the code imports,
//    and the AARs' packages) and packages the resources and manifest for Robolectric.
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir
def target = new File(project.build.directory)
def aarDir = new File(target, 'aar')
def classpathHandler = new DefaultArtifactHandler('jar')
classpathHandler.setAddedToClasspath(true)
classpathHandler.setLanguage('java')

def unzip = { File zip, File dest ->
    def zf = new ZipFile(zip)
    zf.entries().each { e ->
        def out = new File(dest, e.name)
        if (e.isDirectory()) { out.mkdirs(); return }
        out.parentFile.mkdirs()
        out.withOutputStream { os -> os << zf.getInputStream(e) }
    }
    zf.close()
}

def manifestPackage = { File f -> (f.text =~ /package\s*=\s*"([^"]+)"/)[0][1] }

// arouter-api is support-library code: its classes.jar is rewritten onto androidx (the few
// support classes it names), and LogisticsCenter.loadRouterMap registers the route tables as
// ARouter's register plugin makes it do (the tables come from build/arouter.groovy).
def jetifyARouter = { File jar ->
    def done = new File(jar.parentFile, '.jetified')
    if (done.exists()) return
    def names = ['android/support/annotation/NonNull': 'androidx/annotation/NonNull',
                 'android/support/annotation/Nullable': 'androidx/annotation/Nullable',
                 'android/support/annotation/RequiresApi': 'androidx/annotation/RequiresApi',
                 'android/support/v4/app/ActivityCompat': 'androidx/core/app/ActivityCompat',
                 'android/support/v4/app/ActivityOptionsCompat': 'androidx/core/app/ActivityOptionsCompat',
                 'android/support/v4/app/Fragment': 'androidx/fragment/app/Fragment']
    def remapper = new org.objectweb.asm.commons.SimpleRemapper(names)
    def module = project.properties['arouter.module']
    def tables = ['ARouter$$Root$$arouterapi', 'ARouter$$Providers$$arouterapi',
                  'ARouter$$Root$$' + module, 'ARouter$$Providers$$' + module, 'ARouter$$Interceptors$$' + module]
            .collect { 'com.alibaba.android.arouter.routes.' + it }
    def center = 'com/alibaba/android/arouter/core/LogisticsCenter'
    def out = new ByteArrayOutputStream()
    def zin = new java.util.zip.ZipInputStream(jar.newInputStream())
    def zout = new java.util.zip.ZipOutputStream(out)
    def e
    while ((e = zin.nextEntry) != null) {
        def bytes = zin.readAllBytes()
        if (e.name.endsWith('.class')) {
            def node = new org.objectweb.asm.tree.ClassNode()
            new org.objectweb.asm.ClassReader(bytes).accept(new org.objectweb.asm.commons.ClassRemapper(node, remapper), 0)
            if (node.name == center) {
                def m = node.methods.find { it.name == 'loadRouterMap' }
                def ret = m.instructions.toArray().find { it.opcode == org.objectweb.asm.Opcodes.RETURN }
                tables.each { t ->
                    m.instructions.insertBefore(ret, new org.objectweb.asm.tree.LdcInsnNode(t))
                    m.instructions.insertBefore(ret, new org.objectweb.asm.tree.MethodInsnNode(
                            org.objectweb.asm.Opcodes.INVOKESTATIC, center, 'register', '(Ljava/lang/String;)V', false))
                }
                m.maxStack = Math.max(m.maxStack, 1)
            }
            def writer = new org.objectweb.asm.ClassWriter(0)
            node.accept(writer)
            bytes = writer.toByteArray()
        }
        zout.putNextEntry(new java.util.zip.ZipEntry(e.name))
        zout.write(bytes)
        zout.closeEntry()
    }
    zin.close()
    zout.close()
    jar.bytes = out.toByteArray()
    done.text = 'yes'
}

def resDirs = []
def aarPackages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dest = new File(aarDir, "${a.groupId}_${a.artifactId}")
    def stamp = new File(dest, '.from')
    if (!stamp.exists() || stamp.text != a.file.path) {
        dest.deleteDir()
        unzip(a.file, dest)
        // aapt (v1) takes a framework attribute given a format inside a styleable as a second definition
        if (new File(dest, 'res').isDirectory()) new File(dest, 'res').eachFileRecurse { f ->
            if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
                f.text = f.text.replaceAll(/<attr format="[^"]*" name="android:/, '<attr name="android:')
            }
        }
        stamp.text = a.file.path
    }
    if (a.artifactId == 'arouter-api') jetifyARouter(new File(dest, 'classes.jar'))
    def res = new File(dest, 'res')
    if (res.isDirectory() && res.list().length > 0) resDirs << res
    def rtxt = new File(dest, 'R.txt')
    if (rtxt.exists() && rtxt.length() > 0) {
        aarPackages << manifestPackage(new File(dest, 'AndroidManifest.xml'))
    }
    a.file = new File(dest, 'classes.jar')
    a.artifactHandler = classpathHandler
}

// Source set: src/main/java less left-out.txt, plus stubs/.
def leftOut = new File(base, 'left-out.txt').readLines()*.trim().findAll { it && !it.startsWith('#') } as Set
def srcIn = new File(target, 'src-in')
srcIn.deleteDir()
def javaRoot = new File(base, 'src/main/java')
javaRoot.eachFileRecurse { f ->
    if (!f.isFile()) return
    def rel = base.toPath().relativize(f.toPath()).toString()
    if (leftOut.contains(rel)) return
    def out = new File(srcIn, javaRoot.toPath().relativize(f.toPath()).toString())
    out.parentFile.mkdirs()
    out.bytes = f.bytes
}
def rGen = new File(target, 'generated-sources/r')
rGen.deleteDir()
rGen.mkdirs()
project.compileSourceRoots.clear()
project.addCompileSourceRoot(srcIn.path)
def stubs = new File(base, 'stubs')
if (stubs.isDirectory()) project.addCompileSourceRoot(stubs.path)
project.addCompileSourceRoot(rGen.path)

// aapt: R classes and the resource package.
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def own = manifestPackage(manifest)
def kept = project.properties['android.r.kept'].split(',')*.trim() as Set
def extra = (project.properties['android.r.packages'].split(',')*.trim() + aarPackages)
        .findAll { it && it != own && !kept.contains(it) }.unique()
def robo = new File(target, 'robolectric')
robo.mkdirs()
def apk = new File(robo, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-I', project.properties['framework.res'],
           '-J', rGen.path, '-F', apk.path, '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
def assets = new File(base, 'src/main/assets')
if (assets.isDirectory()) cmd += ['-A', assets.path]
if (extra) cmd += ['--extra-packages', extra.join(':')]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n" + err)

def cfg = new File(robo, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def props = new Properties()
props['android_resource_apk'] = apk.path
props['android_merged_manifest'] = manifest.path
props['android_merged_assets'] = assets.path
props['android_custom_package'] = own
cfg.withWriter { props.store(it, null) }
