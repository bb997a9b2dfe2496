package nl.oblano.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class allows to measure of time for testing purposes.
 * <p>
 * To start a test, use the <code>start</code>() method, passing a tag identifying the test.
 * To end the test, invoke the <code>stop</code>() method. The method prints the time with the tag
 * to the console, and the measurement is finished.
 * <p>
 * The <code>elapse</code>() method allows you to print the current measurement with a text for intermediate
 * measurements.
 * <p>
 * Use this class only for debugging purposes.
 */

public final class ElapseTime {

    /**
     * A concurrent map for threadData, as each thread adds its own entry; entries for threads are
     * never removed.
     */
    private static final Map<Thread, ThreadData> threadData = new ConcurrentHashMap<>();
    private static final Map<String, Info> admin = new HashMap<>();

    private ElapseTime() {
        // Private constructor
    }

    /**
     * Start, or reset time for the given key.
     *
     * @param key name of the measurement
     */
    public static void start(final String key) {
        ThreadData data = threadData.get(Thread.currentThread());
        if ( data == null ) {
            data = new ThreadData();
            threadData.put(Thread.currentThread(), data);
        }
        // Restarting the running key first records and prints its measurement.
        if ( key.equals(data.currentKey) ) {
            stop();
        }
        data.currentKey = key;
        // All times are kept in microseconds.
        data.startElapseTime = System.nanoTime() / 1000;
        data.previousElapseTime = data.startElapseTime;
    }

    /**
     * Pauses the chronometer and adds the running time to previously counted time for the given key.
     * <p>
     * The average elapse per run can be retrieved.
     */
    public static void stop() {
        ThreadData data = threadData.get(Thread.currentThread());
        if ( data != null && data.currentKey != null ) {
            long currentTime = System.nanoTime() / 1000;
            long diff = currentTime - data.startElapseTime;
            // Locked so that threads sharing a key update the same Info consistently.
            synchronized (admin) {
                Info info = admin.get(data.currentKey);
                if ( info == null ) {
                    info = new Info(diff, data.startElapseTime);
                    admin.put(data.currentKey, info);
                } else {
                    info.add(diff);
                }
                data.stringBuilder.setLength(0);
                data.stringBuilder.append("END INFO [").append(data.currentKey).append("]");
                data.stringBuilder.append("    Elapse: ");
                printValue(data.stringBuilder, diff);
                data.stringBuilder.append("    Runs: ").append(info.runs);
                data.stringBuilder.append("    Total: ");
                printValue(data.stringBuilder, info.totalTime);
                data.stringBuilder.append("    Min: ");
                printValue(data.stringBuilder, info.minimumTime);
                data.stringBuilder.append("    Avg: ");
                printValue(data.stringBuilder, info.averageTime);
                data.stringBuilder.append("    Max: ");
                printValue(data.stringBuilder, info.maximumTime);
                long callsPerSecond = 0;
                if ( info.runs > 1 ) {
                    // Runs per second since the first start of this key; e.g. 10 runs over
                    // 2,000,000 us gives 5.
                    callsPerSecond = (long) (info.runs / ((currentTime - info.startTime) / 1_000_000.0));
                }
                data.stringBuilder.append("    Calls/sec: ").append(callsPerSecond);
                data.stringBuilder.append("    Threads: ").append(threadData.size());
                data.stringBuilder.append("    Thread: ").append(Thread.currentThread().getName());
            }
            System.out.println(data.stringBuilder);
            // Clearing the key makes a second stop a no-op.
            data.currentKey = null;
        }
    }

    /**
     * Prints the current elapsed time with a descriptive message to the console.
     *
     * @param label name to be displayed with the current display of the elapsed time
     */
    public static void elapse(final String label) {
        ThreadData data = threadData.get(Thread.currentThread());
        if ( data != null ) {
            long currentTime = System.nanoTime() / 1000;
            data.stringBuilder.setLength(0);
            data.stringBuilder.append("Total: ");
            printValue(data.stringBuilder, currentTime - data.startElapseTime);
            data.stringBuilder.append(" Elapse: ");
            printValue(data.stringBuilder, currentTime - data.previousElapseTime);
            data.stringBuilder.append(" - ").append(label);
            System.out.println(data.stringBuilder);
            // Read again after printing, so print time is excluded from the next interval.
            data.previousElapseTime = System.nanoTime() / 1000;
        }
    }

    private static void printValue(final StringBuilder stringBuilder, final long value) {
        // Values of at least 1,000,000 us are shown in ms, e.g. 2,500,000 prints "2500 ms".
        if ( value < 1_000_000 ) {
            stringBuilder.append(value).append(" us");
        } else {
            stringBuilder.append(value / 1000).append(" ms");
        }
    }

    private static final class Info {

        final long startTime;
        long minimumTime;
        long totalTime;
        long averageTime;
        long maximumTime;
        long runs;

        public Info(final long time, final long startTime) {
            this.startTime = startTime;
            this.minimumTime = time;
            this.totalTime = time;
            this.maximumTime = time;
            this.averageTime = time;
            this.runs = 1;
        }

        public void add(final long time) {
            if ( time < minimumTime ) {
                minimumTime = time;
            }
            if ( time > maximumTime ) {
                maximumTime = time;
            }
            totalTime += time;
            runs++;
            // Integer division, so the average is truncated to whole microseconds.
            averageTime = totalTime / runs;
        }

    }

    private static final class ThreadData {

        final StringBuilder stringBuilder;
        String currentKey;

        /**
         * Used as last values for <code>elapse()</code> and <code>stop()</code>.
         */
        long startElapseTime;

        /**
         * Used as last values for <code>elapse()</code>.
         */
        long previousElapseTime;

        public ThreadData() {
            this.stringBuilder = new StringBuilder();
        }

    }

}
