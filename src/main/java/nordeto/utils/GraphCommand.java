package nordeto.utils;

/**
 * One step of a NeuronSearch graph query; the search keeps its steps in graph_cmds, in the order
 * they are to run.
 */
public class GraphCommand {
}
