// ARouter's route tables (run by gmavenplus in process-classes, after Kotlin and javac): the
// program's @Route and @Interceptor classes are Java and Kotlin alike, so arouter-compiler's
// processors run over the compiled classes (javac processes class files named on its command
// line), and the tables they write (com.alibaba.android.arouter.routes.ARouter$$Root$$<module>,
// $$Group$$..., $$Providers$$..., $$Interceptors$$...) are compiled into target/classes.
// LogisticsCenter.loadRouterMap registers them at ARouter.init (see build/android.groovy).
import javax.tools.JavaFileObject
import javax.tools.SimpleJavaFileObject
import javax.tools.ToolProvider
import com.alibaba.android.arouter.compiler.processor.InterceptorProcessor
import com.alibaba.android.arouter.compiler.processor.RouteProcessor

def classes = new File(project.build.outputDirectory)
def markers = ['Lcom/alibaba/android/arouter/facade/annotation/Route;',
               'Lcom/alibaba/android/arouter/facade/annotation/Interceptor;']
def routed = []
classes.eachFileRecurse { f ->
    def rel = classes.toPath().relativize(f.toPath()).toString().replace(File.separator, '/')
    if (!rel.endsWith('.class') || rel.contains('$') || rel.startsWith('com/alibaba/android/arouter/')) return
    def text = new String(f.bytes, 'ISO-8859-1')
    if (markers.any { text.contains(it) }) routed << rel[0..-7].replace('/', '.')
}

def gen = new File(project.build.directory, 'generated-sources/arouter')
gen.deleteDir()
gen.mkdirs()
new File(classes, 'com/alibaba/android/arouter/routes').deleteDir()
if (!routed) return

def javac = ToolProvider.getSystemJavaCompiler()
def files = javac.getStandardFileManager(null, null, null)
def cp = project.compileClasspathElements.join(File.pathSeparator)
// RouteProcessor looks the support Fragment up by name; this program has none.
def supportFragment = new SimpleJavaFileObject(URI.create('string:///android/support/v4/app/Fragment.java'),
        JavaFileObject.Kind.SOURCE) {
    @Override CharSequence getCharContent(boolean ignoreEncodingErrors) {
        'package android.support.v4.app; public class Fragment {}'
    }
}
def task = javac.getTask(null, files, null,
        ['-proc:only', '-implicit:none', '-nowarn', '-classpath', cp, '-s', gen.path,
         '-AAROUTER_MODULE_NAME=' + project.properties['arouter.module']],
        routed, [supportFragment])
task.setProcessors([new RouteProcessor(), new InterceptorProcessor()])
if (!task.call()) throw new IllegalStateException('arouter-compiler failed on ' + routed)

def sources = []
gen.eachFileRecurse { if (it.name.endsWith('.java')) sources << it }
def ok = javac.getTask(null, files, null,
        ['-proc:none', '-nowarn', '-source', '8', '-target', '8', '-classpath', cp, '-d', classes.path],
        null, files.getJavaFileObjectsFromFiles(sources)).call()
if (!ok) throw new IllegalStateException('route tables failed to compile')
println "ARouter: ${sources.size()} route tables for ${routed.size()} classes"
