/*
 * Runs an external command for the UI: it expands %-macros in the command, working directory,
 * input text and data template, then passes the argument list to
 * app.launch.ProcessLauncher.startProcess and keeps the resulting Process in static state. All
 * state is static and guarded by busy, so only one top-level run can be active. Nested runs bypass
 * the guard and read their output synchronously. A run ends through cleanupProcess, reached from
 * stopProcess, finishRun or killAndReset, which closes streams, restores backups in file mode,
 * deletes the temporary data file, clears busy and notifies the CompletionListener once. A
 * separate process-less task path (beginTask/finishTask) shares busy and the status bar, and
 * package-private accessors expose the run state to other classes in the package.
 */
package app.ui;

import app.core.DocumentSink;
import app.core.Types;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.net.ServerSocket;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import nativ.W32Native;

public class ProcessLauncher {
   /**
    * Public bit constants. The code shown here tests the same values as numeric literals on
    * options, flags and modes rather than through these names.
    */
   public static final int FLAG_1 = 1;
   public static final int FLAG_2 = 2;
   public static final int FLAG_NONE = 0;
   public static final int FLAG_4 = 4;
   public static final int FLAG_8 = 8;
   public static final int FLAG_12 = 12;
   public static final int FLAG_16 = 16;
   public static final int FLAG_28 = 28;
   public static final int FLAG_32 = 32;
   public static final int FLAG_64 = 64;
   public static final int FLAG_128 = 128;
   public static final int FLAG_256 = 256;
   public static final int MODE_NONE = 0;
   public static final int MODE_ONE = 1;
   private static final int MODE_THREE = 3;
   /**
    * The launched process while a run is active. It is null when idle or after a non-forced stop,
    * and finishRun only does its cleanup while this is null.
    */
   private static Process process;
   private static InputStream stdout;
   private static InputStream stderr;
   private static OutputStream stdin;
   /**
    * True when the run is not in console mode. It picks the log sink over the print sink in
    * writeLine/writeBytes and turns on backup renaming before the run and restoring after it.
    */
   private static boolean fileMode;
   /**
    * Set when a stop was requested. finishRun uses it to choose its closing message.
    */
   private static boolean killed;
   /**
    * Records whether the last stop used force. A forced run is never reported as failed by
    * cleanupProcess, whatever its exit code.
    */
   private static boolean forced;
   /**
    * Set while a stop is waiting for finishRun. While it is set, cleanupProcess does nothing, so
    * the run cannot be torn down twice.
    */
   private static boolean stopped;
   /**
    * Shared 2000-byte read buffer, handed out through getReadBuffer.
    */
   private static byte[] buffer = new byte[2000];
   /**
    * Byte count maintained through the add/subtract/set accessors. It is reset to 0 just before
    * the output timer is scheduled.
    */
   private static int pending;
   /**
    * Reset to 0 at each launch and set through setExitCode. It is passed to the completion
    * listener, and a non-zero value on a non-forced run is printed as a failure.
    */
   private static int exitCode;
   /**
    * Listener fired by timer; timer is scheduled once per successful top-level launch.
    */
   private static ActionListener poller = new ProcessOutputPoller();
   private static UpdateTimer timer = new UpdateTimer(10, poller);
   /**
    * Guard for both the process path and the task path. Every error path in startProcess clears it
    * together with currentTask.
    */
   private static boolean busy;
   private static String currentTask;
   /**
    * Temporary data file written when a macro sets flag 4. It is deleted on cleanup or on a failed
    * launch.
    */
   private static File outputFile;
   /**
    * One Date reused for every run; its time is overwritten at each top-level launch.
    */
   private static Date startTime = new Date();
   private static DateFormat dateFormat = DateFormat.getDateTimeInstance();
   /**
    * Cleared at each top-level launch. expandMacros sets it whenever an unbracketed macro longer
    * than one character is recognized.
    */
   private static boolean truncated;
   public static final int OPT_1 = 1;
   public static final int OPT_2 = 2;
   public static final int OPT_4 = 4;
   public static final int OPT_8 = 8;
   public static final int OPT_16 = 16;
   public static final int OPT_32 = 32;
   public static final int OPT_64 = 64;
   public static final int OPT_128 = 128;
   /**
    * Receives setState(true) after a successful launch and setState(false) in cleanupProcess,
    * after which it is dropped.
    */
   public static OpenListener2 openListener;
   /**
    * One-shot listener; cleanupProcess clears it before calling it.
    */
   private static CompletionListener completionListener;
   /**
    * Chosen once in the static initializer from a system property and inserted by one of the
    * macros.
    */
   private static String shellName;
   /**
    * Only when this is true does the matching macro switch the output mode to 12.
    */
   private static boolean replaceStopRequested;
   private static final int BIT_1 = 1;
   private static final int BIT_2 = 2;
   private static final int BIT_4 = 4;
   private static final int BIT_8 = 8;
   private static final int BIT_16 = 16;
   private static FileInfo defaultInfo;
   /**
    * Option bit 1 of the current top-level run. isBatchMode only reports it while busy.
    */
   private static boolean batchMode;
   /**
    * Set to the shell arguments when a batch run with a resolved shell launches.
    */
   private static String lastName;
   /**
    * Value of one directory macro. setBaseName ignores null, so it keeps its last non-null value.
    */
   private static String baseName;
   /**
    * State of the process-less task. visible false means a task is running, which stopIfRunning
    * and finishIfIdle test.
    */
   private static MessageQueue taskState;
   private static boolean pendingFlag;
   private static ActionListener noopListener;
   private static UpdateTimer taskTimer;

   static {
      // Reads a system property (default empty) and chooses shellName by its prefix.
      // replaceStopRequested is enabled only when the property has that prefix and ends with one
      // of three suffixes.
      String property = System.getProperties().getProperty(decode(""), "");
      if(property.startsWith(decode(""))) {
         shellName = decode("");
         System.getProperties().getProperty(decode(""), "");
         if(property.endsWith(decode("")) || property.endsWith(decode("")) || property.endsWith(decode(""))) {
            replaceStopRequested = true;
         }
      } else {
         shellName = decode("");
      }

      // Built with nulls so that macros on a missing secondary file find null values rather than a
      // null object.
      defaultInfo = new FileInfo((String)null, (String)null, (String)null);
      batchMode = false;
      lastName = null;
      baseName = "";
      taskState = new MessageQueue();
      noopListener = new MessageQueueDispatcher();
      taskTimer = new UpdateTimer(10, noopListener);
   }

   /**
    * Stops a running process first, then ends a process-less task if one is still running.
    */
   public static void stopIfRunning() {
      if(process != null) {
         stop();
      }

      // taskState.visible is false only between beginTask and finishTask.
      if(!taskState.visible) {
         finishIfIdle();
      }

   }

   /**
    * Non-forced stop: the process reference is dropped and the run is torn down.
    */
   public static void stop() {
      stopProcess(false);
   }

   /**
    * With a project open, any dialog answer other than the first cancels the stop. With no project
    * the stop happens without asking.
    */
   public static void confirmStop(Component parent) {
      if(MainFrame.getInstance().hasProject() && DialogUtils.showYesNoCancel(parent, decode(""), decode(""), decode(""), decode("")) != 0) {
         return;
      }

      stopProcess(false);
   }

   public static boolean isStopped() {
      return stopped;
   }

   /**
    * Only kills the child. No state is reset, so busy stays set until some cleanup path runs.
    */
   public static void destroyProcess() {
      if(process != null) {
         process.destroy();
      }

   }

   /**
    * With no engine sink the process is destroyed and cleaned up at once. With a sink, cleanup is
    * deferred: stopped blocks cleanupProcess until finishRun clears it. When force is true the
    * process reference is kept, so finishRun's cleanup branch, which needs process to be null, is
    * skipped.
    */
   public static void stopProcess(boolean force) {
      DocumentSink sink = MainFrame.getInstance().getEngine();
      if(process != null) {
         if(sink != null) {
            sink.getRenderer();
         }

         process.destroy();
         if(!force) {
            process = null;
         }

         // No sink means nothing else will call finishRun, so the summary and cleanup happen here.
         if(sink == null) {
            writeLine(decode(""), 0);
            cleanupProcess(true, false);
         } else {
            // These flags tell finishRun which message to print once the sink finishes.
            killed = true;
            stopped = true;
            forced = force;
            if(!force) {
               sink.isActive();
               MainFrame.closeDocument();
            }
         }
      } else if(sink != null) {
         // No process but a sink: the document is closed and finishRun is left to report the stop.
         killed = true;
         sink.isActive();
         MainFrame.closeDocument();
      }

   }

   /**
    * Clears stopped first so cleanupProcess can run again, then cleans up only if the process
    * reference was dropped. forced is tested before killed, so a forced stop prints just its own
    * message.
    */
   public static void finishRun(Project window) {
      stopped = false;
      if(process == null) {
         if(window != null) {
            if(forced) {
               writeLine(decode("") + window.getBaseName() + "", 0);
            } else if(killed) {
               writeLine(decode("") + window.getBaseName() + "", 0);
            }

            // With a window, cleanup is quiet (no exit summary), since the messages above already
            // closed the run.
            writeLine("\n", 2);
            cleanupProcess(true, true);
         } else {
            if(forced) {
               writeLine(decode(""), 0);
            } else if(killed) {
               writeLine(decode(""), 0);
            }

            cleanupProcess(true, false);
         }

      }
   }

   /**
    * Closes only the child's input, which lets it see end of input. The field stays set, so
    * cleanupProcess closes it again later.
    */
   public static void closeStreams() {
      if(stdin != null) {
         DialogUtils.closeQuietly(stdin);
      }

   }

   /**
    * Same confirmation as checkPermission, with an empty reason.
    */
   public static boolean checkAbort(Component parent) {
      return checkPermission(parent, "");
   }

   /**
    * Returns true at once when nothing is running. Otherwise it asks the user, and the first
    * answer stops the run. If busy is still set after stop(), because a sink deferred the cleanup,
    * it shows an error and returns false.
    */
   public static boolean checkPermission(Component parent, String reason) {
      if(!busy) {
         return true;
      } else {
         String task = getCurrentTask();
         if(DialogUtils.showYesNoCancel(parent, decode("") + (task != null?"" + task + decode(""):"") + decode("") + reason + decode(""), decode(""), decode(""), decode("")) != 0) {
            return false;
         } else {
            stop();
            if(busy) {
               DialogUtils.showError(parent, decode(""));
               return false;
            } else {
               return true;
            }
         }
      }
   }

   /**
    * Option bits: 1 batch, 2 alternative variable markers, 4 console, 8 announce, 16 resolve
    * secondary-file macros against the primary file, 32/128/256 passed on as launch flags, 64
    * nested. Returns true only when a process started. Top-level runs stay busy until cleanup,
    * while nested runs finish before returning.
    */
   public static boolean startProcess(String command, String taskName, String statusText, String contextValue, String extendedContextValue, String executeArgs, String extraArgs, String filePath, String secondaryPathTemplate, Component parent, String workDir, String fileLabel, String secondaryLabel, String dataTemplate, String fileDetail, String saveName, String extraValue, String secondExtraValue, String inputTemplate, int options, CompletionListener listener, int inputFormat, OpenListener2 listenerToOpen, String displayText) {
      // A nested run may start while another run is busy. It never touches the shared run state,
      // and on most errors it returns false without showing a dialog.
      boolean nested = (options & 64) != 0;
      if(busy && !nested) {
         return false;
      }

      boolean useConsole = (options & 4) != 0;
      boolean announce = (options & 8) != 0;
      // Per-run flags are reset only for top-level runs, so a nested call cannot disturb the run
      // already in progress.
      if(!nested) {
         killed = false;
         forced = false;
         truncated = false;
         completionListener = listener;
         batchMode = (options & 1) != 0;
      }

      // Picks which marker pair expandVariables keeps in every template of this run.
      boolean altVariables = (options & 2) != 0;
      if(!nested) {
         busy = true;
         currentTask = taskName;
         fileMode = !useConsole;
      }

      ArrayList executeList = null;
      // These lists are spliced in wherever splitArguments meets one of its placeholder tokens in
      // the command.
      if(executeArgs != null) {
         executeList = splitArguments(executeArgs, (ArrayList)null, (ArrayList)null);
      }

      ArrayList extraList = null;
      if(extraArgs != null) {
         extraList = splitArguments(extraArgs, (ArrayList)null, (ArrayList)null);
      }

      // An empty directory counts as absent, so the working path falls back to the parent of
      // filePath.
      if(workDir.length() == 0) {
         workDir = null;
      }

      FileInfo primaryInfo = new FileInfo(filePath, fileLabel, fileDetail);
      // expandMacros resets flags on every call, so each call's result is OR-ed into usedFlags
      // right after it.
      IntHolder flags = new IntHolder(0);
      NameHolder error = new NameHolder();
      String secondaryPath;
      // With no template, the secondary file is the primary file under its own label.
      if(secondaryPathTemplate.length() == 0) {
         secondaryPath = filePath;
         secondaryLabel = fileLabel;
      } else {
         // limited=true leaves the file, temp-file and shell macros unexpanded, so this path can
         // use only the simpler macros.
         String expandedPath = expandMacros(secondaryPathTemplate, primaryInfo, primaryInfo, "", "", "", "", extraValue, secondExtraValue, true, (IntHolder)null, error);
         if(error.name != null) {
            if(nested) {
               return false;
            }

            DialogUtils.showError(parent, decode("") + secondaryPathTemplate + decode("") + error.name);
            busy = false;
            currentTask = null;
            return false;
         }

         secondaryPath = expandedPath;
      }

      // The secondary FileInfo is built without detail, so macros that read the detail get null
      // for it.
      FileInfo secondaryInfo = new FileInfo(secondaryPath, secondaryLabel, (String)null);
      FileInfo targetInfo = secondaryInfo;
      // targetInfo goes in as the secondary parameter when arguments are expanded, so option 16
      // makes secondary-prefixed macros in the command address the primary file.
      if((options & 16) != 0) {
         targetInfo = primaryInfo;
      }

      // Bits collected from expandMacros: 1 primary file used, 2 secondary file used, 4 temp data
      // file (always together with 1), 8 shell, 16 shell arguments.
      int usedFlags = 0;
      if(workDir != null) {
         String expandedDir = expandMacros(expandVariables(workDir, altVariables), primaryInfo, secondaryInfo, "", "", "", "", extraValue, secondExtraValue, true, flags, error);
         if(error.name != null) {
            if(nested) {
               return false;
            }

            DialogUtils.showError(parent, decode("") + workDir + decode("") + error.name);
            busy = false;
            currentTask = null;
            return false;
         }

         workDir = expandedDir;
         usedFlags |= flags.value;
      }

      // The child runs in the expanded directory, or otherwise in filePath's parent. With neither,
      // it stays null.
      String workPath = null;
      if(workDir != null) {
         workPath = workDir;
      } else if(filePath != null) {
         workPath = DialogUtils.parentPathOf(filePath);
      }

      // Picks the first temp name, trying suffixes 'a' to 'z', that is free or whose stale file
      // could be deleted. For example, an undeletable 'a' is reported and 'b' is used if free.
      // After 'z' the loop stops on the last name even if it still exists.
      char suffix = 'a';
      File tempFile;
      if(!nested) {
         for(tempFile = new File(workPath, decode("") + suffix + decode("")); tempFile.exists(); tempFile = new File(workPath, decode("") + suffix + decode(""))) {
            tempFile.delete();
            if(!tempFile.exists()) {
               break;
            }

            MainFrame.appendMessage(decode("") + tempFile.getAbsolutePath() + decode(""), 0);
            ++suffix;
            if(suffix > 'z') {
               break;
            }
         }
      } else {
         // Nested runs use a fixed name and do not clear old files.
         tempFile = new File(workPath, decode(""));
      }

      // Variable markers are resolved before splitting, so a marker section can hold several
      // arguments.
      ArrayList arguments = splitArguments(expandVariables(command, altVariables), executeList, extraList);
      // displayMode 3 means unset and is replaced after the second pass. outputMode starts at 0
      // unless a macro changes it.
      IntHolder outputMode = new IntHolder(0);
      IntHolder displayMode = new IntHolder(3);

      // First pass (scanOnly): only the flags are collected and the results are discarded. Shell
      // macros need the shell found below, so the real expansion waits for the second pass.
      for(int index = 0; index < arguments.size(); ++index) {
         String argument = (String)arguments.get(index);
         if(argument.length() > 0) {
            expandMacros(argument, primaryInfo, targetInfo, "", "", tempFile.getAbsolutePath(), tempFile.getName(), extraValue, secondExtraValue, false, flags, (IntHolder)null, (IntHolder)null, true, (String)null, (String)null, error);
            if(error.name != null) {
               if(nested) {
                  return false;
               }

               DialogUtils.showError(parent, decode("") + argument + decode("") + error.name);
               busy = false;
               currentTask = null;
               return false;
            }
         }

         usedFlags |= flags.value;
      }

      String shell = null;
      String shellArgs = null;
      int executeIndex = 0;
      int argsMode = -1;
      int searchIndex = 0;

      // Looks only at the first argument that starts with one of two prefixes (note the break).
      // From it, the shell and argument values are read from after their markers up to the next
      // comma (char 44) or the end.
      while(searchIndex < arguments.size()) {
         String argument = (String)arguments.get(searchIndex);
         if(!argument.startsWith(decode("")) && !argument.startsWith(decode(""))) {
            ++searchIndex;
            continue;
         }

         int foundIndex = searchIndex;
         int shellStart = argument.indexOf(decode(""));
         if(shellStart >= 0) {
            shellStart += 10;
            int shellEnd = argument.indexOf(44, shellStart);
            if(shellEnd == -1) {
               shellEnd = argument.length();
            }

            String shellValue = argument.substring(shellStart, shellEnd);
            // A value still starting with '%' is an unexpanded macro and is ignored, so the shell
            // stays unset.
            if(shellValue.length() > 0 && shellValue.charAt(0) != '%') {
               shell = shellValue;
            }
         }

         int argsStart = argument.indexOf(decode(""));
         if(argsStart >= 0) {
            argsStart += 8;
            int argsEnd = argument.indexOf(44, argsStart);
            if(argsEnd == -1) {
               argsEnd = argument.length();
            }

            String argsValue = argument.substring(argsStart, argsEnd);
            if(argsValue.length() > 0 && argsValue.charAt(0) != '%') {
               shellArgs = argsValue;
            }

            int allArgs = shellArgs == null && !argsValue.equals(decode(""))?0:1;
         }
         break;
      }

      int counter = 0;
      Object resource = null;
      Map resourceMap = null;
      // A shell macro with no explicit shell falls back to Types.getDefaultShell. If that throws,
      // shell stays null, which the batch check further down reports.
      if(shell == null && (usedFlags & 8) != 0) {
         try {
            shell = Types.getDefaultShell();
         } catch (Throwable e) {
            ;
         }
      }

      // Second pass: full expansion, including shell, output and display modes. An argument that
      // expands to nothing becomes null and is filtered out below, so no empty arguments reach the
      // child.
      for(int index = 0; index < arguments.size(); ++index) {
         String argument = (String)arguments.get(index);
         if(argument.length() > 0) {
            String expanded = expandMacros(argument, primaryInfo, targetInfo, "", "", tempFile.getAbsolutePath(), tempFile.getName(), extraValue, secondExtraValue, false, (IntHolder)null, outputMode, displayMode, false, shell, shellArgs, error);
            if(error.name != null) {
               if(nested) {
                  return false;
               }

               DialogUtils.showError(parent, decode("") + argument + decode("") + error.name);
               busy = false;
               currentTask = null;
               if(resource != null) {
                  releaseResources(resource, resourceMap);
               }

               return false;
            }

            String result = expanded;
            if(result.length() == 0) {
               arguments.set(index, (Object)null);
            } else {
               arguments.set(index, result);
            }
         }
      }

      // Drops the null arguments while keeping the order of the rest.
      ArrayList filtered = new ArrayList();

      for(int index = 0; index < arguments.size(); ++index) {
         if(arguments.get(index) != null) {
            filtered.add(arguments.get(index));
         }
      }

      ArrayList commandLine = filtered;
      Object launchResult = null;
      // On OS kind 1 every argument goes through escapeQuotes before launch.
      if(MainFrame.getOsKind() == 1) {
         for(int index = 0; index < commandLine.size(); ++index) {
            commandLine.set(index, escapeQuotes((String)commandLine.get(index)));
         }
      }

      // Announcing with a shell but no shell arguments prints a banner. Any other announced run
      // forces output mode 4.
      if(!nested && announce) {
         if(shell != null && shellArgs == null) {
            writeLine("\n", 0);
            writeLine(decode(""), 1);
            writeLine(decode(""), 0);
            writeLine(decode(""), 2);
         } else {
            outputMode.value = 4;
         }
      }

      // Default display mode when no macro chose one: 1 for output mode 12, otherwise 0.
      if(displayMode.value == 3) {
         if(outputMode.value == 12) {
            displayMode.value = 1;
         } else {
            displayMode.value = 0;
         }
      }

      if(!nested) {
         MainFrame.getInstance().setDisplayMode(displayMode.value);
         MainFrame.getInstance().setPanelVisible(outputMode.value == 12);
      }

      // Base bit 2 for console or 1 for file mode, OR-ed with the output mode. For example,
      // console with output mode 8 gives 10.
      int launchFlags = (useConsole?2:1) | outputMode.value;
      if((options & 256) != 0) {
         launchFlags |= 256;
      }

      // Each input line is resolved for variables and all macros (including the context values),
      // the lines are joined with '\n', and the text is formatted by Settings.formatSetting before
      // being given to the child as its input.
      if(inputTemplate != null) {
         String[] lines = DialogUtils.splitLines(inputTemplate);
         StringBuffer input = new StringBuffer();

         for(int line = 0; line < lines.length; ++line) {
            String lineText = expandVariables(lines[line], altVariables);
            String expandedLine = expandMacros(lineText, primaryInfo, secondaryInfo, contextValue, extendedContextValue, tempFile.getAbsolutePath(), tempFile.getName(), extraValue, secondExtraValue, false, flags, error);
            if(error.name != null) {
               if(nested) {
                  return false;
               }

               DialogUtils.showError(parent, decode("") + lineText + decode("") + error.name);
               busy = false;
               currentTask = null;
               if(resource != null) {
                  releaseResources(resource, resourceMap);
               }

               return false;
            }

            if(line > 0) {
               input.append('\n');
            }

            input.append(expandedLine);
            usedFlags |= flags.value;
         }

         // From here on inputTemplate holds the finished input text, not the template.
         inputTemplate = Settings.formatSetting(input.toString(), inputFormat);
      }

      // A macro that used a file fails the run when that file is missing. The message depends on
      // which file and on altVariables.
      if((usedFlags & 1) != 0 && filePath == null || (usedFlags & 2) != 0 && secondaryPath == null) {
         if(nested) {
            return false;
         }

         if((usedFlags & 1) != 0) {
            if(altVariables) {
               DialogUtils.showError(parent, decode(""));
            } else {
               DialogUtils.showError(parent, decode(""));
            }
         } else if(altVariables) {
            DialogUtils.showError(parent, decode(""));
         } else {
            DialogUtils.showError(parent, decode(""));
         }

         busy = false;
         currentTask = null;
         if(resource != null) {
            releaseResources(resource, resourceMap);
         }

         return false;
      }

      // In batch mode a command that used the shell is refused when no shell was found or when
      // Types.isKnown(shell) holds. The message differs by OS kind.
      if(!nested && batchMode && (usedFlags & 8) != 0 && (shell == null || Types.isKnown(shell))) {
         if(shell == null) {
            if(MainFrame.getOsKind() == 1) {
               DialogUtils.showError(parent, decode(""));
            } else {
               DialogUtils.showError(parent, decode(""));
            }
         } else {
            DialogUtils.showError(parent, decode(""));
         }

         busy = false;
         currentTask = null;
         if(resource != null) {
            releaseResources(resource, resourceMap);
         }

         return false;
      }

      // Flag 4 means the command refers to the temp data file, so it is written here from
      // dataTemplate before the launch.
      if(!nested && (usedFlags & 4) != 0) {
         if(dataTemplate == null) {
            DialogUtils.showError(parent, decode(""));
            busy = false;
            currentTask = null;
            if(resource != null) {
               releaseResources(resource, resourceMap);
            }

            return false;
         }

         String expandedData = expandMacros(expandVariables(dataTemplate, altVariables), primaryInfo, secondaryInfo, "", "", "", "", extraValue, secondExtraValue, false, (IntHolder)null, error);
         if(error.name != null) {
            DialogUtils.showError(parent, decode("") + dataTemplate + decode("") + error.name);
            busy = false;
            currentTask = null;
            if(resource != null) {
               releaseResources(resource, resourceMap);
            }

            return false;
         }

         String data = expandedData;
         // The loop above already tried to clear this name, so an existing file means it could not
         // be removed and the run is refused.
         outputFile = tempFile;
         if(outputFile.exists()) {
            DialogUtils.showError(parent, decode("") + outputFile.getAbsolutePath() + decode("") + decode("") + decode("") + decode(""));
            busy = false;
            currentTask = null;
            if(resource != null) {
               releaseResources(resource, resourceMap);
            }

            return false;
         }

         Object dataStream = null;
         FileOutputStream stream;

         try {
            stream = new FileOutputStream(outputFile);
         } catch (IOException e) {
            DialogUtils.showError(parent, DialogUtils.describeFileErrorShort(e, outputFile));
            busy = false;
            currentTask = null;
            if(resource != null) {
               releaseResources(resource, resourceMap);
            }

            return false;
         }

         // On a write failure the stream is closed and the run aborted. The partly written file is
         // left in place.
         try {
            stream.write(DialogUtils.encodeString(data));
         } catch (IOException e) {
            DialogUtils.showError(parent, DialogUtils.describeFileErrorLabeled(e, outputFile, decode("")));
            busy = false;
            currentTask = null;
            DialogUtils.closeQuietly(stream);
            if(resource != null) {
               releaseResources(resource, resourceMap);
            }

            return false;
         }

         DialogUtils.closeQuietly(stream);
      }

      // Backups are renamed before a file-mode run and restored on failure here, or later in
      // cleanupProcess.
      if(!nested && fileMode) {
         String backupError = DocumentWindow.renameBackups();
         if(backupError != null) {
            DocumentWindow.restoreBackups();
            DialogUtils.showError(parent, backupError);
            busy = false;
            currentTask = null;
            if(resource != null) {
               releaseResources(resource, resourceMap);
            }

            return false;
         }
      }

      // Only top-level runs change layout, status, the save target and the start time.
      if(!nested) {
         MainFrame.getInstance().applyLayout(!fileMode, fileMode, false);
         MainFrame.getInstance().setStatusText(statusText);
         if(workPath != null) {
            MainFrame.saveFile(new File(workPath), saveName, fileMode);
         }

         writeLine("\n", 0);
         startTime.setTime(System.currentTimeMillis());
      }

      // When the panel is shown, the full command line is echoed even if displayText was given,
      // the start time is printed, and launch flag 128 is set.
      boolean showTime = nested?false:MainFrame.getInstance().isPanelShown();
      if(!nested) {
         if(displayText != null && !showTime) {
            writeLine(displayText + "\n", 1);
         } else {
            writeLine(decode("") + DialogUtils.joinWithSpaces(commandLine) + "\n", 1);
         }

         if((options & 32) != 0) {
            launchFlags |= 32;
         }

         if(showTime) {
            launchFlags |= 128;
            writeLine(decode("") + dateFormat.format(startTime) + "\n", 0);
         }
      }

      // Option 128 maps to launch flag 64, unlike options 32 and 256, which keep their values.
      if((options & 128) != 0) {
         launchFlags |= 64;
      }

      // A non-null, non-String result is taken as the started Process. Anything else is handed to
      // buildCommandLine as the failure text.
      Object started = app.launch.ProcessLauncher.startProcess(commandLine, workPath, inputTemplate, launchFlags);
      // A nested run blocks until the child exits. Its output is read and discarded, since a limit
      // of 0 keeps no bytes.
      if(nested) {
         if(started != null && !(started instanceof String)) {
            readAllOutput((Process)started, 0);
            return true;
         }

         return false;
      }

      // Success: the process and its streams are stored for the package accessors, and the child's
      // input becomes the log stream.
      if(started != null && !(started instanceof String)) {
         if(listenerToOpen != null) {
            openListener = listenerToOpen;
            openListener.setState(true);
         }

         process = (Process)started;
         exitCode = 0;
         stdout = process.getInputStream();
         stderr = process.getErrorStream();
         stdin = process.getOutputStream();
         MainFrame.setLogStream(stdin);
         if(batchMode && shell != null) {
            lastName = shellArgs;
            MainFrame.getInstance().setListening(true);
         }

         // pending must be zero before the timer starts.
         pending = 0;
         timer.schedule();
         return true;
      }

      // Launch failure: the saves and backups done above are undone and busy is cleared, so a new
      // run can start.
      writeLine(app.launch.ProcessLauncher.buildCommandLine((String)started) + "\n", 2);
      MainFrame.saveFile((File)null, (String)null, fileMode);
      if(fileMode) {
         DocumentWindow.restoreBackups();
      }

      busy = false;
      currentTask = null;
      if(resource != null) {
         releaseResources(resource, resourceMap);
      }

      MainFrame.getInstance().applyLayout(false, false, false);
      MainFrame.getInstance().setStatusText("");
      // Removes a data file that was written for a run that never started.
      if(outputFile != null) {
         outputFile.delete();
      }

      outputFile = null;
      return false;
   }

   /**
    * Polls both pipes without blocking until the process exits. It keeps at most limit bytes of
    * each and drains the rest through a 100-byte scratch buffer so the child is never stalled on a
    * full pipe. For example, with limit 100 and 250 bytes of output, only the first 100 are
    * returned. Stdout comes first, then stderr, both decoded with the default charset.
    */
   public static String readAllOutput(Process target, int limit) {
      InputStream inputStream = target.getInputStream();
      InputStream errorStream = target.getErrorStream();
      new StringBuffer();
      new StringBuffer();
      byte[] output = new byte[limit];
      int outputLength = 0;
      byte[] errors = new byte[limit];
      int errorLength = 0;
      byte[] discard = new byte[100];
      boolean finished = false;
      boolean failed = false;

      // finished is set before the reads, so data available at the exit check is still read once
      // more.
      while(!finished) {
         try {
            target.exitValue();
            finished = true;
         } catch (IllegalThreadStateException e) {
            ;
         }

         try {
            int available = inputStream.available();
            if(available > 0) {
               if(outputLength < output.length) {
                  // Reads no more than what is available and what still fits, so read does not
                  // block.
                  outputLength += inputStream.read(output, outputLength, Math.min(available, output.length - outputLength));
               } else {
                  inputStream.read(discard, 0, Math.min(available, discard.length));
               }
            }

            int availableErrors = errorStream.available();
            if(availableErrors > 0) {
               if(errorLength < errors.length) {
                  errorLength += errorStream.read(errors, errorLength, Math.min(availableErrors, errors.length - errorLength));
               } else {
                  errorStream.read(discard, 0, Math.min(availableErrors, discard.length));
               }
            }

            // Sleeps 10 ms only when neither pipe had data, which keeps the loop from spinning.
            if(!finished && available == 0 && availableErrors == 0) {
               DialogUtils.sleepMillis(10);
            }
         } catch (IOException e) {
            failed = true;
         }
      }

      // Any IOException during polling makes the whole result empty. Polling still continues until
      // the process exits.
      if(failed) {
         return "";
      } else {
         return new String(output, 0, outputLength) + new String(errors, 0, errorLength);
      }
   }

   /**
    * Each '"' in the argument is replaced by a fixed replacement string. An empty argument is
    * replaced by a fixed string of its own.
    */
   private static String escapeQuotes(String text) {
      if(text.length() == 0) {
         return decode("");
      } else if(text.indexOf("") < 0) {
         return text;
      } else {
         // Sized at twice the length, so the usual growth in escaping needs no reallocation.
         StringBuffer escaped = new StringBuffer(text.length() * 2);

         for(int index = 0; index < text.length(); ++index) {
            if(text.charAt(index) == '\"') {
               escaped.append(decode(""));
            } else {
               escaped.append(text.charAt(index));
            }
         }

         return escaped.toString();
      }
   }

   /**
    * Splits on characters up to and including space. A quoted token keeps its inner text as one
    * argument without the quotes, and an unterminated quote takes the rest of the text. For
    * example, a "b c" d gives [a, b c, d]. Unquoted placeholder tokens are replaced by the given
    * lists, or dropped when the list is null.
    */
   public static ArrayList splitArguments(String text, ArrayList executeList, ArrayList extraList) {
      ArrayList result = new ArrayList();
      int length = text.length();
      int index = 0;

      while(index < length) {
         // Skips every character below '!', so control characters separate tokens just as spaces
         // do.
         while(index < length && text.charAt(index) < '!') {
            ++index;
         }

         int start = index;
         if(index == length) {
            break;
         }

         if(text.charAt(index) == '\"') {
            ++index;

            char current;
            // Inside quotes, '%' skips the next character, so %" does not end the token. The '%'
            // itself stays in the argument.
            for(; index < length && (current = text.charAt(index)) != '\"'; ++index) {
               if(current == '%' && index + 1 < length) {
                  ++index;
               }
            }

            // Steps past the closing quote. With no closing quote, index ends one past the end,
            // and index-1 still marks the end of the text.
            ++index;
            result.add(text.substring(start + 1, index - 1));
            continue;
         }

         while(index < length && text.charAt(index) > ' ') {
            ++index;
         }

         String token = text.substring(start, index);
         // Quoted tokens never reach these comparisons, so a quoted placeholder stays literal
         // text.
         if(!token.equals(decode("")) && !token.equals(decode("")) && !token.equals(decode("")) && !token.equals(decode(""))) {
            if(!token.equals(decode("")) && !token.equals(decode("")) && !token.equals(decode("")) && !token.equals(decode(""))) {
               result.add(token);
               continue;
            }

            if(extraList != null) {
               result.addAll(extraList);
            }

            continue;
         }

         if(executeList != null) {
            result.addAll(executeList);
         }
      }

      return result;
   }

   /**
    * Tokenizer with characters 0-32 as whitespace, 33-255 as word characters and '"' as the quote
    * character.
    */
   private static StreamTokenizer makeTokenizer(String text) {
      StringReader reader = new StringReader(text);
      StreamTokenizer tokenizer = new StreamTokenizer(reader);
      tokenizer.resetSyntax();
      tokenizer.whitespaceChars(0, 32);
      tokenizer.wordChars(33, 255);
      tokenizer.quoteChar(34);
      return tokenizer;
   }

   /**
    * Tears down the current run in a fixed order: listener, streams, optional summary, save
    * target, backups, temp file, busy flag, layout, completion callback, refresh. newLine adds a
    * blank line before the summary. quiet skips the summary.
    */
   private static void cleanupProcess(boolean newLine, boolean quiet) {
      // Suppressed while a deferred stop waits for finishRun.
      if(!stopped) {
         if(openListener != null) {
            openListener.setState(false);
            openListener = null;
         }

         DialogUtils.closeQuietly(stdout);
         DialogUtils.closeQuietly(stderr);
         DialogUtils.closeQuietly(stdin);
         stdout = null;
         stderr = null;
         stdin = null;
         if(!quiet) {
            if(newLine) {
               writeLine("\n", 0);
            }

            // A forced stop is never reported as a failure, whatever the exit code.
            boolean failed = exitCode != 0 && !forced;
            writeLine(decode(""), failed?0:2);
            if(failed) {
               writeLine(decode("") + exitCode + decode(""), 2);
            }
         }

         // Clears the save target set at launch.
         MainFrame.saveFile((File)null, (String)null, fileMode);
         if(fileMode) {
            DocumentWindow.restoreBackups();
         }

         if(outputFile != null) {
            outputFile.delete();

            // Retries the delete up to 20 times, 100 ms apart (about two seconds), for a file that
            // could not yet be removed.
            for(int attempts = 0; outputFile.exists() && attempts++ < 20; outputFile.delete()) {
               DialogUtils.sleepMillis(100);
            }
         }

         outputFile = null;
         busy = false;
         currentTask = null;
         MainFrame.getInstance().applyLayout(false, false, false);
         MainFrame.getInstance().setStatusText("");
         boolean aborted = false;
         // Only file-mode runs ask MainFrame whether they were aborted. Console runs always report
         // false.
         if(fileMode) {
            aborted = MainFrame.wasAborted();
         }

         // The listener is cleared before the call, so a listener that starts a new run keeps the
         // one that run registers.
         if(completionListener != null) {
            CompletionListener finishedListener = completionListener;
            completionListener = null;
            finishedListener.onFinished(aborted, exitCode);
         }

         if(fileMode) {
            MainFrame.refreshAll();
         }

      }
   }

   /**
    * Two passes: the D/N pair is resolved by whether the view mode is 1, then the K/I pair by the
    * alternative flag.
    */
   public static String expandVariables(String text, boolean alternative) {
      return expandLegacyTokens(expandLegacyTokens(text, 'D', 'N', DocumentWindow.getViewMode() == 1), 'K', 'I', alternative);
   }

   // Keeps the section of one marker pair and drops the other, depending on keepSecond.
   private static String expandLegacyTokens(String text, char first, char second, boolean keepSecond) {
      // Returns the text unchanged unless it contains '%' (char 37) and at least one marker
      // character.
      if(text.indexOf(37) != -1 && (text.indexOf("" + first) != -1 || text.indexOf("" + second) != -1 || text.indexOf(decode("") + first + "") != -1 || text.indexOf(decode("") + second + "") != -1)) {
         StringBuffer result = new StringBuffer();
         int position = 0;
         boolean inBlock = false;
         boolean skipping = false;
         char blockChar = ' ';

         int percent;
         // Markers %X and %<X> open and close a section and are removed. A section opened by one
         // marker closes only with the same marker. With the flag false, first-marker sections are
         // dropped. For example, D/N on "a%Db%D%Nc%N" gives "ac". With the flag true,
         // second-marker sections are dropped instead.
         while((percent = text.indexOf(37, position)) != -1) {
            if(!skipping) {
               result.append(text.substring(position, percent));
            }

            // A '%' as the last character is copied through as text.
            if(percent >= text.length() - 1) {
               position = percent;
               break;
            }

            position = percent + 1;
            char marker = text.charAt(percent + 1);
            boolean bracketed = false;
            if(marker == '<' && percent + 3 < text.length() && text.charAt(percent + 3) == '>') {
               bracketed = true;
               marker = text.charAt(percent + 2);
            }

            // Any other '%' sequence, or a different marker inside an open section, keeps its '%'
            // and is copied as text.
            if(marker != first && marker != second || inBlock && marker != blockChar) {
               result.append('%');
               continue;
            }

            inBlock = !inBlock;
            if(inBlock) {
               blockChar = marker;
               // The section is skipped when it was opened by the first marker and the flag is
               // false, or by the second and the flag is true.
               skipping = marker == first != keepSecond;
            } else {
               skipping = false;
            }

            // %<X> takes four characters and %X takes two.
            if(bracketed) {
               position = percent + 4;
               continue;
            }

            position = percent + 2;
         }

         // If a section is still open at the end, the rest of the text is dropped with it.
         if(!skipping) {
            result.append(text.substring(position, text.length()));
         }

         return new String(result);
      } else {
         return text;
      }
   }

   /**
    * Convenience form with no output or display modes, no scan-only mode and no shell values, so
    * shell macros expand to null.
    */
   public static String expandMacros(String template, FileInfo primary, FileInfo secondary, String contextValue, String extendedContextValue, String tempPath, String tempName, String extraValue, String secondExtraValue, boolean limited, IntHolder usedFlags, NameHolder error) {
      return expandMacros(template, primary, secondary, contextValue, extendedContextValue, tempPath, tempName, extraValue, secondExtraValue, limited, usedFlags, (IntHolder)null, (IntHolder)null, false, (String)null, (String)null, error);
   }

   // Replaces %-macros in the template; with scanOnly set only the flags and modes are collected.
   public static String expandMacros(String template, FileInfo primary, FileInfo secondary, String contextValue, String extendedContextValue, String tempPath, String tempName, String extraValue, String secondExtraValue, boolean limited, IntHolder usedFlags, IntHolder outputMode, IntHolder displayMode, boolean scanOnly, String shell, String shellArgs, NameHolder error) {
      // usedFlags is reset at the start and written only at the end. An error that returns early
      // therefore leaves it at 0.
      if(usedFlags != null) {
         usedFlags.value = 0;
      }

      error.name = null;
      // No '%' means no macros: the template comes back as it is, or null in scan-only mode.
      if(template.indexOf(37) == -1) {
         return scanOnly?null:template;
      }

      int flags = 0;
      // Avoids a null secondary by using defaultInfo, whose fields are all null.
      if(secondary == null) {
         secondary = defaultInfo;
      }

      StringBuffer result = null;
      if(!scanOnly) {
         result = new StringBuffer();
      }

      int position = 0;
      // Set after a root-like directory value, so that a separator right after it is dropped.
      boolean skipSeparator = false;

      int macroStart;
      while((macroStart = template.indexOf(37, position)) != -1) {
         // Drops a leading separator from the literal text that follows a root-like value.
         if(skipSeparator && macroStart > position) {
            if(template.charAt(position) == File.separatorChar) {
               ++position;
            }

            skipSeparator = false;
         }

         if(!scanOnly) {
            result.append(template.substring(position, macroStart));
         }

         // A '%' as the last character stays in the output as text.
         if(macroStart >= template.length() - 1) {
            position = macroStart;
            break;
         }

         boolean bracketed = false;
         int nameLength = -1;
         int closeIndex = 0;
         // In the bracketed form %<name>, macroStart moves onto '<', so the same offsets from
         // macroStart work for both forms.
         if(template.charAt(macroStart + 1) == '<') {
            bracketed = true;
            ++macroStart;
            // For this one prefix the name may contain nested %<...> macros. Depth counts each
            // '%<' up and each '>' down, and a missing close is an error.
            if(template.regionMatches(macroStart + 1, decode(""), 0, 4)) {
               int depth = 1;
               closeIndex = -1;

               for(int scan = macroStart + 1; scan < template.length(); ++scan) {
                  char current = template.charAt(scan);
                  if(current == '%') {
                     ++scan;
                     if(scan >= template.length()) {
                        break;
                     }

                     if(template.charAt(scan) == '<') {
                        ++depth;
                     }
                  } else if(current == '>' && --depth == 0) {
                     closeIndex = scan;
                     break;
                  }
               }

               if(depth > 0) {
                  error.name = decode("");
                  return null;
               }
            } else {
               // Other bracketed names end at the first '>'.
               closeIndex = template.indexOf(62, macroStart + 1);
            }

            // Without a closing '>', everything from '<' on is copied as plain text and the '%' is
            // dropped.
            if(closeIndex == -1) {
               position = macroStart;
               break;
            }

            // Counts the characters between '<' and '>'. For example, "%<ab>" gives 2.
            nameLength = closeIndex - macroStart - 1;
         }

         FileInfo info = primary;
         int infoFlag = 1;
         // A five-character prefix (two spellings) points the macro at the secondary file, with
         // flag 2 instead of 1. The prefix is skipped and not counted in the name length.
         if(template.regionMatches(macroStart + 1, decode(""), 0, 5) || template.regionMatches(macroStart + 1, decode(""), 0, 5)) {
            info = secondary;
            infoFlag = 2;
            macroStart += 5;
            if(bracketed) {
               nameLength -= 5;
            }
         }

         String value = null;
         boolean directoryValue = false;
         boolean recognized = true;
         // Native macro, allowed only on OS kind 1. Its inner text is expanded recursively with
         // the same arguments, and its flags are merged into this call's.
         if(bracketed && template.regionMatches(macroStart + 1, decode(""), 0, 4)) {
            if(MainFrame.getOsKind() != 1) {
               error.name = decode("");
               return null;
            }

            IntHolder nestedFlags = new IntHolder(0);
            String nativeQuery = expandMacros(template.substring(macroStart + 5, macroStart + 1 + nameLength), primary, secondary, contextValue, extendedContextValue, tempPath, tempName, extraValue, secondExtraValue, limited, nestedFlags, (IntHolder)null, (IntHolder)null, scanOnly, shell, shellArgs, error);
            if(error.name != null) {
               return null;
            }

            // In scan-only mode no native call is made and the value stays null.
            if(!scanOnly) {
               String nativeResult = W32Native.a(nativeQuery);
               if(nativeResult.startsWith("")) {
                  error.name = nativeResult.substring(1);
                  return null;
               }

               if(nativeResult.length() < 1) {
                  error.name = decode("");
                  return null;
               }

               value = nativeResult.substring(1);
            }

            flags |= nestedFlags.value;
            int nativeEnd = macroStart + 2 + nameLength;
         }

         // In the bracketed form each test also requires the name length to equal the literal's
         // length, so a longer bracketed name cannot match a shorter macro. Unbracketed names
         // match by prefix. Each branch sets position just past the macro's name.
         if(bracketed && nameLength != 1 || template.charAt(macroStart + 1) != '%') {
          if(bracketed && nameLength != 1 || template.charAt(macroStart + 1) != '=') {
           if(bracketed && nameLength != 1 || template.charAt(macroStart + 1) != '+') {
            if(bracketed && nameLength != 1 || template.charAt(macroStart + 1) != '\'') {
             if(bracketed && nameLength != 1 || template.charAt(macroStart + 1) != '>') {
              if(bracketed && nameLength != 2 || !template.regionMatches(macroStart + 1, decode(""), 0, 2)) {
               if(bracketed && nameLength != 2 || !template.regionMatches(macroStart + 1, decode(""), 0, 2)) {
                if(bracketed && nameLength != 2 || !template.regionMatches(macroStart + 1, decode(""), 0, 2)) {
                 if(bracketed && nameLength != 2 || !template.regionMatches(macroStart + 1, decode(""), 0, 2)) {
                  if(bracketed && nameLength != 2 || !template.regionMatches(macroStart + 1, decode(""), 0, 2)) {
                   if(bracketed && nameLength != 2 || !template.regionMatches(macroStart + 1, decode(""), 0, 2)) {
                    if(bracketed && nameLength != 2 || !template.regionMatches(macroStart + 1, decode(""), 0, 2)) {
                     if(bracketed && nameLength != 6 || !template.regionMatches(macroStart + 1, decode(""), 0, 6)) {
                      if(bracketed && nameLength != 5 || !template.regionMatches(macroStart + 1, decode(""), 0, 5)) {
                       if(bracketed && nameLength != 5 || !template.regionMatches(macroStart + 1, decode(""), 0, 5)) {
                        if(bracketed && nameLength != 4 || !template.regionMatches(macroStart + 1, decode(""), 0, 4)) {
                         if(bracketed && nameLength != 2 || !template.regionMatches(macroStart + 1, decode(""), 0, 2)) {
                          if(bracketed && nameLength != 4 || !template.regionMatches(macroStart + 1, decode(""), 0, 4)) {
                           if(bracketed && nameLength != 3 || !template.regionMatches(macroStart + 1, decode(""), 0, 3)) {
                            if(bracketed && nameLength != 1 || template.charAt(macroStart + 1) != ';' && template.charAt(macroStart + 1) != ':') {
                             // This macro exists only in bracketed form. Its value counts as a
                             // directory for the separator handling.
                             if(bracketed && nameLength == 8 && template.regionMatches(macroStart + 1, decode(""), 0, 8)) {
                              if(!scanOnly) {
                                 value = info.keyedHash;
                              }

                              directoryValue = true;
                              position = macroStart + 9;
                             } else if(bracketed && nameLength != 8 || !template.regionMatches(macroStart + 1, decode(""), 0, 8)) {
                              if(bracketed && nameLength != 1 || template.charAt(macroStart + 1) != '/' && template.charAt(macroStart + 1) != '\\') {
                               if(bracketed && nameLength != 14 || !template.regionMatches(macroStart + 1, decode(""), 0, 14)) {
                                if(bracketed && nameLength != 12 || !template.regionMatches(macroStart + 1, decode(""), 0, 12)) {
                                 if(bracketed && nameLength != 17 || !template.regionMatches(macroStart + 1, decode(""), 0, 17)) {
                                  if(bracketed && nameLength != 4 || !template.regionMatches(macroStart + 1, decode(""), 0, 4)) {
                                   if(bracketed && nameLength != 11 || !template.regionMatches(macroStart + 1, decode(""), 0, 11)) {
                                    if(bracketed && nameLength != 11 || !template.regionMatches(macroStart + 1, decode(""), 0, 11)) {
                                     if(bracketed && nameLength != 12 || !template.regionMatches(macroStart + 1, decode(""), 0, 12)) {
                                      if(bracketed && nameLength != 12 || !template.regionMatches(macroStart + 1, decode(""), 0, 12)) {
                                       if(bracketed && nameLength != 12 || !template.regionMatches(macroStart + 1, decode(""), 0, 12)) {
                                        if(bracketed && nameLength != 2 || !template.regionMatches(macroStart + 1, decode(""), 0, 2)) {
                                         if(bracketed && nameLength != 2 || !template.regionMatches(macroStart + 1, decode(""), 0, 2)) {
                                          // A limited call leaves all the macros below
                                          // unrecognized.
                                          if(!limited) {
                                           if(bracketed && nameLength != 4 || !template.regionMatches(macroStart + 1, decode(""), 0, 4)) {
                                            if(bracketed && nameLength != 4 || !template.regionMatches(macroStart + 1, decode(""), 0, 4)) {
                                             if(bracketed && nameLength != 4 || !template.regionMatches(macroStart + 1, decode(""), 0, 4)) {
                                              if(bracketed && nameLength != 4 || !template.regionMatches(macroStart + 1, decode(""), 0, 4)) {
                                               if(bracketed && nameLength != 7 || !template.regionMatches(macroStart + 1, decode(""), 0, 7)) {
                                                if(bracketed && nameLength != 5 || !template.regionMatches(macroStart + 1, decode(""), 0, 5)) {
                                                 if(bracketed && nameLength != 5 || !template.regionMatches(macroStart + 1, decode(""), 0, 5)) {
                                                  if(bracketed && nameLength != 9 || !template.regionMatches(macroStart + 1, decode(""), 0, 9)) {
                                                   if(bracketed && nameLength != 9 || !template.regionMatches(macroStart + 1, decode(""), 0, 9)) {
                                                    if(bracketed && nameLength != 1 || !template.regionMatches(macroStart + 1, "", 0, 1)) {
                                                     if(bracketed && nameLength != 9 || !template.regionMatches(macroStart + 1, decode(""), 0, 9)) {
                                                      // Only the bracketed form is recognized. It sets
                                                      // flag 16 and inserts the shell arguments.
                                                      if(bracketed && nameLength == 7 && template.regionMatches(macroStart + 1, decode(""), 0, 7)) {
                                                         flags |= 16;
                                                         if(!scanOnly) {
                                                            value = shellArgs;
                                                         }

                                                         position = macroStart + 8;
                                                      } else {
                                                         position = macroStart + 1;
                                                         recognized = false;
                                                      }
                                                     } else {
                                                        // Sets flag 8, which makes startProcess fall back to
                                                        // the default shell and apply the batch check.
                                                        flags |= 8;
                                                        if(!scanOnly) {
                                                           value = shell;
                                                        }

                                                        position = macroStart + 10;
                                                     }
                                                    } else {
                                                       if(!scanOnly) {
                                                          value = shellName;
                                                       }

                                                       position = macroStart + 2;
                                                    }
                                                   } else {
                                                      // Temp-file macros set flags 4 and 1, so the data
                                                      // file gets written and the primary-file check
                                                      // applies.
                                                      flags = flags | 4 | 1;
                                                      if(!scanOnly) {
                                                         value = tempName;
                                                      }

                                                      position = macroStart + 10;
                                                   }
                                                  } else {
                                                     flags = flags | 4 | 1;
                                                     if(!scanOnly) {
                                                        value = tempPath;
                                                     }

                                                     position = macroStart + 10;
                                                  }
                                                 } else {
                                                    flags |= infoFlag;
                                                    if(!scanOnly) {
                                                       value = info.nameWithoutExtension;
                                                    }

                                                    position = macroStart + 6;
                                                 }
                                                } else {
                                                   flags |= infoFlag;
                                                   if(!scanOnly) {
                                                      // Joins the key and the name with '.', or uses the
                                                      // name alone when the key is null or empty.
                                                      if(info.key != null && info.key.length() > 0) {
                                                         value = info.key + '.' + info.nameWithoutExtension;
                                                      } else {
                                                         value = info.nameWithoutExtension;
                                                      }
                                                   }

                                                   position = macroStart + 6;
                                                }
                                               } else {
                                                  if(!scanOnly) {
                                                     value = info.key;
                                                  }

                                                  position = macroStart + 8;
                                               }
                                              } else {
                                                 flags |= infoFlag;
                                                 if(!scanOnly) {
                                                    value = info.nameWithoutExtension;
                                                 }

                                                 position = macroStart + 5;
                                              }
                                             } else {
                                                flags |= infoFlag;
                                                if(!scanOnly) {
                                                   value = info.fileName;
                                                }

                                                position = macroStart + 5;
                                             }
                                            } else {
                                               flags |= infoFlag;
                                               if(!scanOnly) {
                                                  value = info.pathWithoutExtension;
                                               }

                                               position = macroStart + 5;
                                            }
                                           } else {
                                              flags |= infoFlag;
                                              if(!scanOnly) {
                                                 value = info.absolutePath;
                                              }

                                              position = macroStart + 5;
                                           }
                                          } else {
                                             position = macroStart + 1;
                                             recognized = false;
                                          }
                                         } else {
                                            if(!scanOnly) {
                                               value = secondExtraValue;
                                            }

                                            position = macroStart + 3;
                                         }
                                        } else {
                                           if(!scanOnly) {
                                              value = extraValue;
                                           }

                                           position = macroStart + 3;
                                        }
                                       } else {
                                          if(!scanOnly) {
                                             value = baseName;
                                          }

                                          directoryValue = true;
                                          position = macroStart + 13;
                                       }
                                      } else {
                                         flags |= infoFlag;
                                         if(!scanOnly) {
                                            // Directory of the open project for the primary file's
                                            // path. If any step finds null, nothing is inserted,
                                            // though the flag is still recorded.
                                            Project window = Project.findOpen(new File(primary.absolutePath));
                                            if(window != null) {
                                               File file = window.getFile();
                                               if(file != null) {
                                                  File parentFile = file.getParentFile();
                                                  if(parentFile != null) {
                                                     value = parentFile.getAbsolutePath();
                                                     directoryValue = true;
                                                  }
                                               }
                                            }
                                         }

                                         position = macroStart + 13;
                                      }
                                     } else {
                                        flags |= infoFlag;
                                        if(!scanOnly) {
                                           value = info.description;
                                        }

                                        directoryValue = true;
                                        position = macroStart + 13;
                                     }
                                    } else {
                                       if(!scanOnly) {
                                          value = MainFrame.getLafName();
                                       }

                                       position = macroStart + 12;
                                    }
                                   } else {
                                      if(!scanOnly) {
                                         try {
                                            // An IOException while getting a port becomes the
                                            // expansion error, with its message inside the text.
                                            value = getFreePort();
                                         } catch (IOException e) {
                                            error.name = decode("") + e.getMessage() + decode("");
                                            return null;
                                         }
                                      }

                                      position = macroStart + 12;
                                   }
                                  } else {
                                     flags |= infoFlag;
                                     if(!scanOnly) {
                                        value = info.checksum;
                                     }

                                     directoryValue = true;
                                     position = macroStart + 5;
                                  }
                                 } else {
                                    if(!scanOnly) {
                                       value = extendedContextValue;
                                    }

                                    position = macroStart + 18;
                                 }
                                } else {
                                   if(!scanOnly) {
                                      value = contextValue;
                                   }

                                   position = macroStart + 13;
                                }
                               } else {
                                  if(!scanOnly) {
                                     // The trailing separator is removed, so the template can add
                                     // its own.
                                     value = MainFrame.getAppDirectory().getAbsolutePath();
                                     if(value.endsWith(File.separator)) {
                                        value = value.substring(0, value.length() - 1);
                                     }
                                  }

                                  position = macroStart + 15;
                               }
                              } else {
                                 if(!scanOnly) {
                                    value = File.separator;
                                 }

                                 position = macroStart + 2;
                              }
                             } else {
                                if(!scanOnly) {
                                   value = File.pathSeparator;
                                }

                                position = macroStart + 9;
                             }
                            } else {
                               if(!scanOnly) {
                                  value = File.pathSeparator;
                               }

                               position = macroStart + 2;
                            }
                           } else {
                              if(!scanOnly) {
                                 value = File.separator;
                              }

                              position = macroStart + 4;
                           }
                          } else {
                             if(!scanOnly) {
                                value = "";
                             }

                             position = macroStart + 5;
                          }
                         } else {
                            if(!scanOnly) {
                               value = "";
                            }

                            position = macroStart + 3;
                         }
                        } else {
                           if(!scanOnly) {
                              if(bracketed) {
                                 value = decode("");
                              } else {
                                 value = decode("");
                              }
                           }

                           position = macroStart + 5;
                        }
                       } else {
                          if(!scanOnly) {
                             if(bracketed) {
                                value = decode("");
                             } else {
                                value = decode("");
                             }
                          }

                          position = macroStart + 6;
                       }
                      } else {
                         if(!scanOnly) {
                            if(bracketed) {
                               value = decode("");
                            } else {
                               value = decode("");
                            }
                         }

                         position = macroStart + 6;
                      }
                     } else {
                        if(!scanOnly) {
                           if(bracketed) {
                              value = decode("");
                           } else {
                              value = decode("");
                           }
                        }

                        position = macroStart + 7;
                     }
                    } else {
                       // The modes are recorded only when the caller passes holders, which is the
                       // second pass in startProcess.
                       if(displayMode != null) {
                          displayMode.value = 1;
                       }

                       position = macroStart + 3;
                    }
                   } else {
                      if(displayMode != null) {
                         displayMode.value = 0;
                      }

                      position = macroStart + 3;
                   }
                  } else {
                     if(outputMode != null) {
                        outputMode.value = 16;
                     }

                     position = macroStart + 3;
                  }
                 } else {
                    // Output mode 12 is chosen only when the static initializer enabled it.
                    if(outputMode != null && replaceStopRequested) {
                       outputMode.value = 12;
                    }

                    position = macroStart + 3;
                 }
                } else {
                   if(outputMode != null) {
                      outputMode.value = 4;
                   }

                   position = macroStart + 3;
                }
               } else {
                  if(outputMode != null) {
                     outputMode.value = 8;
                  }

                  position = macroStart + 3;
               }
              } else {
                 if(outputMode != null) {
                    outputMode.value = 0;
                 }

                 position = macroStart + 3;
              }
             } else {
                if(!scanOnly) {
                   value = "";
                }

                position = macroStart + 2;
             }
            } else {
               if(!scanOnly) {
                  value = "";
               }

               position = macroStart + 2;
            }
           } else {
              if(!scanOnly) {
                 value = "";
              }

              position = macroStart + 2;
           }
          } else {
             if(!scanOnly) {
                value = "";
             }

             position = macroStart + 2;
          }
         } else {
            if(!scanOnly) {
               value = "";
            }

            position = macroStart + 2;
         }

         // A recognized bracketed macro also skips its '>'. Any recognized unbracketed macro
         // longer than one character sets truncated. An unrecognized bracketed macro is removed up
         // to '>'. An unrecognized unbracketed one loses only its '%'.
         if(recognized) {
            if(bracketed) {
               ++position;
            } else if(position - macroStart > 2) {
               truncated = true;
            }
         } else if(bracketed) {
            position = closeIndex + 1;
         }

         // A null value inserts nothing. Before insertion, a leading separator is removed when a
         // root-like value came just before.
         if(value != null) {
            if(skipSeparator && value.length() > 0) {
               if(value.charAt(0) == File.separatorChar) {
                  value = value.substring(1);
               }

               skipSeparator = false;
            }

            // The separator is dropped only after a root path, one with no parent and a trailing
            // separator (for example "/"), when it is followed directly by more text.
            if(directoryValue && position < template.length() && !Character.isWhitespace(template.charAt(position)) && (new File(value)).getParent() == null && value.endsWith(File.separator)) {
               skipSeparator = true;
            }

            result.append(value);
         }
      }

      // Handles the separator after a root-like value that ends the macros.
      if(skipSeparator && template.length() > position) {
         if(template.charAt(position) == File.separatorChar) {
            ++position;
         }

         int cleared = 0;
      }

      if(usedFlags != null) {
         usedFlags.value = flags;
      }

      // Scan-only mode builds no text and always returns null.
      if(scanOnly) {
         return null;
      } else {
         result.append(template.substring(position, template.length()));
         return new String(result);
      }
   }

   /**
    * Sends text to the print sink in console mode and to the log in file mode. The style number is
    * passed through unchanged.
    */
   private static void writeLine(String text, int style) {
      if(!fileMode) {
         MainFrame.printAt(text, style);
      } else {
         MainFrame.logMessage(text, style);
      }

   }

   /**
    * The file-mode sink takes an extra leading 0 argument.
    */
   private static void writeBytes(byte[] data, int offset, int length) {
      if(!fileMode) {
         MainFrame.writeLog(data, offset, length);
      } else {
         MainFrame.writeBytes(data, 0, offset, length);
      }

   }

   /**
    * Immediate stop with no deferral: it destroys the process, drops it and runs the full cleanup
    * with summary, whatever stopped is. While stopped is set, that cleanup is skipped.
    */
   public static void killAndReset() {
      if(process == null) {
         return;
      }

      process.destroy();
      writeLine(decode(""), 0);
      process = null;
      cleanupProcess(true, false);
   }

   /**
    * Runs a command and waits for it to exit, keeping up to 100 bytes of stdout and 100 of stderr.
    * If exec throws, the exception message becomes the result. Line breaks become spaces, so the
    * result fits on one line.
    */
   public static String runCommand(String[] commandLine, IntHolder flags) throws IOException {
      Object output = null;
      Object errors = null;
      String result;

      try {
         result = readAllOutput(Runtime.getRuntime().exec(commandLine), 100);
      } catch (IOException e) {
         result = e.getMessage();
      }

      return result.replace('\n', ' ').replace('\r', ' ');
   }

   public static boolean isBusy() {
      return busy;
   }

   public static String getCurrentTask() {
      return currentTask;
   }

   /**
    * Batch mode counts only while a run is busy.
    */
   public static boolean isBatchMode() {
      return busy && batchMode;
   }

   public static String getLastName() {
      return lastName;
   }

   /**
    * Null is ignored, so the macro keeps its previous value.
    */
   public static void setBaseName(String name) {
      if(name != null) {
         baseName = name;
      }

   }

   private static void releaseResources(Object resource, Map resourceMap) {
   }

   /**
    * Starts a task with no process. It returns null when anything is busy. Otherwise it marks the
    * task running, updates layout and status, sets the save target to the active name and
    * schedules taskTimer. The caller receives taskState.
    */
   public static MessageQueue beginTask(String taskName, String statusText) {
      if(busy) {
         return null;
      } else {
         // visible false is the running marker that finishIfIdle and stopIfRunning test.
         taskState.visible = false;
         taskState.enabled = false;
         busy = true;
         currentTask = taskName;
         MainFrame.getInstance().applyLayout(false, false, true);
         MainFrame.getInstance().setStatusText(statusText);
         MainFrame.saveFile((File)null, MainFrame.getActiveName(), true);
         taskTimer.schedule();
         return taskState;
      }
   }

   /**
    * Ends the task: marks taskState idle, clears its queued content and releases busy, layout and
    * status.
    */
   private static void finishTask() {
      taskState.enabled = true;
      taskState.visible = true;
      taskState.clear();
      busy = false;
      currentTask = null;
      MainFrame.getInstance().applyLayout(false, false, false);
      MainFrame.getInstance().setStatusText("");
   }

   /**
    * Acts only while a task is running: it prints a closing message, marks the task idle and
    * finishes it.
    */
   public static void finishIfIdle() {
      if(!taskState.visible) {
         MainFrame.log(decode(""), 2, false);
         MainFrame.println("\n");
         taskState.visible = true;
         finishTask();
      }

   }

   /**
    * Binding port 0 lets the OS choose a free port. The socket is closed at once and only the
    * number is returned as text.
    */
   private static String getFreePort() throws IOException {
      ServerSocket socket = new ServerSocket(0);
      int localPort = socket.getLocalPort();
      socket.close();
      return Integer.toString(localPort);
   }

   /**
    * Package-private accessors for the static run state. The setters return the value they store.
    */
   static Process getProcess() {
      return process;
   }

   static int setExitCode(int code) {
      return exitCode = code;
   }

   static InputStream getErrorStream() {
      return stderr;
   }

   static byte[] getReadBuffer() {
      return buffer;
   }

   /**
    * pending has only these accessors outside startProcess, which resets it before each launch.
    */
   static int getPendingBytes() {
      return pending;
   }

   static int addPendingBytes(int count) {
      return pending += count;
   }

   static void writeBytesRaw(byte[] data, int offset, int length) {
      writeBytes(data, offset, length);
   }

   static int setPendingBytes(int count) {
      return pending = count;
   }

   static InputStream getStdoutStream() {
      return stdout;
   }

   static int subtractPendingBytes(int count) {
      return pending -= count;
   }

   static Process setProcess(Process target) {
      return process = target;
   }

   /**
    * Goes through the stopped guard of cleanupProcess like every other caller.
    */
   static void cleanupRaw(boolean newLine, boolean quiet) {
      cleanupProcess(newLine, quiet);
   }

   static UpdateTimer getOutputTimer() {
      return timer;
   }

   /**
    * Exposes the same MessageQueue instance that beginTask returns.
    */
   static MessageQueue getTaskState() {
      return taskState;
   }

   static void finishTaskRaw() {
      finishTask();
   }

   static UpdateTimer getTaskTimer() {
      return taskTimer;
   }

   /**
    * XORs each character with a key chosen by its position modulo 5. The same pass applied again
    * gives back the input.
    */
   private static String decode(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;

      for(int index = 0; index < length; ++index) {
         int position = index;
         char current = chars[position];
         int key;
         switch(index % 5) {
         case 0:
            key = 60;
            break;
         case 1:
            key = 12;
            break;
         case 2:
            key = 103;
            break;
         case 3:
            key = 112;
            break;
         default:
            key = 30;
            break;
         }

         chars[position] = (char)(current ^ key);
      }

      return new String(chars);
   }

}
