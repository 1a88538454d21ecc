/*
 * Exposes wearable data, message and capability operations to the script runtime. execute receives
 * a method name and a script argument array, picks one handler by comparing the interned name by
 * identity against decoded names, and that handler checks each argument before forwarding it. Data
 * and message items, connected-node queries, capability calls and the remote store request go to
 * the WearableBridge singleton. Foreground listener pairs go to the ForegroundWearableListener
 * singleton, and background item handlers go to static setters on KonyWearableListenerService. A
 * rejected argument raises LuaError with code 100 when the array is null or too short, and 101
 * when a value is nil, of the wrong type or refused by a content check.
 */
package app.wearable.bridge;

import com.solvavo.api.io.RawBytes;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.api.wearable.KonyWearableListenerService;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class WearableLibrary extends JSLibrary {
    /**
     * Returns null, so the library reports no namespace name of its own.
     */
    public String getNameSpace() {
        return null;
    }

    /**
     * Single entry point from the script runtime. Exactly one handler runs per call, chosen by
     * methodName, and args is handed to it unchanged. Handlers report bad input by throwing
     * LuaError, which propagates out of this method with no catch here.
     */
    public Object[] execute(String methodName, Object[] args) {
        // Only the getConnectedNodes branch assigns this. Every other branch runs its handler for
        // its side effect, and the caller receives null.
        Object[] retVals = null;
        // methodName is interned and compared with == against each decoded name, so the match is
        // by reference. The first matching branch runs and the remaining comparisons are skipped.
        // A null methodName would throw NullPointerException here, before any branch is tried.
        if (methodName.intern() == StringDecoderOne.decode("",
                (char)(StringDecoderFour.keyD() ^ 0x1311a307),
                (char)(StringDecoderTwo.keyC() ^ 0x4ef71d93))) {
            this.sendDataRequest(args);
        } else if (methodName.intern() == StringDecoderOne.decode("",
                (char)(StringDecoderFour.keyD() ^ 0x1311a35d),
                (char)(StringDecoderTwo.keyC() ^ 0x4ef71d52),
                (char)(StringDecoderFive.keyA() ^ 0x8ddd97bd))) {
            this.addDataListeners(args);
        } else if (methodName.intern() == StringDecoderOne.decode("",
                (char)(StringDecoderSix.keyB() ^ 0x5d60c62f),
                (char)(StringDecoderSix.keyB() ^ 0x5d60c6e5))) {
            this.setDataItemListener(args);
        } else if (methodName.intern() == StringDecoderOne.decode("",
                (char)(StringDecoderFive.keyA() ^ 0x8ddd9719),
                (char)(StringDecoderFive.keyA() ^ 0x8ddd97b9))) {
            this.removeDataListeners();
        } else if (methodName.intern() == StringDecoderOne.decode("",
                (char)(StringDecoderTwo.keyC() ^ 0x4ef71de1),
                (char)(StringDecoderSix.keyB() ^ 0x5d60c6f2),
                (char)(StringDecoderFour.keyD() ^ 0x1311a356))) {
            this.sendMessageItem(args);
        } else if (methodName.intern() == StringDecoderOne.decode("",
                (char)(StringDecoderFive.keyA() ^ 0x8ddd972e),
                (char)(StringDecoderFive.keyA() ^ 0x8ddd9711),
                (char)(StringDecoderTwo.keyC() ^ 0x4ef71d96))) {
            this.addMessageListeners(args);
        } else if (methodName.intern() == StringDecoderOne.decode("",
                (char)(StringDecoderFive.keyA() ^ 0x8ddd9734),
                (char)(StringDecoderTwo.keyC() ^ 0x4ef71da3),
                (char)(StringDecoderTwo.keyC() ^ 0x4ef71d95))) {
            this.setMessageItemHandler(args);
        } else if (methodName.intern() == StringDecoderOne.decode("",
                (char)(StringDecoderSix.keyB() ^ 0x5d60c62d),
                (char)(StringDecoderFive.keyA() ^ 0x8ddd97e2),
                (char)(StringDecoderFive.keyA() ^ 0x8ddd97bb))) {
            this.clearMessageListeners();
        } else if (methodName.intern() == StringDecoderOne.decode("",
                (char)(StringDecoderFive.keyA() ^ 0x8ddd97f1),
                (char)(StringDecoderSix.keyB() ^ 0x5d60c6e4))) {
            retVals = this.getConnectedNodes();
        } else if (methodName.intern() == StringDecoderOne.decode("",
                (char)(StringDecoderFive.keyA() ^ 0x8ddd979e),
                (char)(StringDecoderFour.keyD() ^ 0x1311a3f8),
                (char)(StringDecoderTwo.keyC() ^ 0x4ef71d91))) {
            this.registerCapabilityListener(args);
        } else if (methodName.intern() == StringDecoderOne.decode("",
                (char)(StringDecoderFive.keyA() ^ 0x8ddd97d4),
                (char)(StringDecoderTwo.keyC() ^ 0x4ef71d99))) {
            this.unregisterCapabilityListener(args);
        } else if (methodName.intern() == StringDecoderOne.decode("",
                (char)(StringDecoderFive.keyA() ^ 0x8ddd9735),
                (char)(StringDecoderSix.keyB() ^ 0x5d60c611),
                (char)(StringDecoderFour.keyD() ^ 0x1311a355))) {
            this.getCapabilityAsync(args);
        } else if (methodName.intern() == StringDecoderOne.decode("",
                (char)(StringDecoderTwo.keyC() ^ 0x4ef71df2),
                (char)(StringDecoderTwo.keyC() ^ 0x4ef71d9c),
                (char)(StringDecoderFour.keyD() ^ 0x1311a353))) {
            this.openAppInPlayStoreOnRemoteDevice(args);
        }

        // A name that matches no branch reaches this line untouched and returns null without
        // raising an error.
        return retVals;
    }

    // Encoded string constants, decoded when the class is initialised
    private static final String encodedString01 =
            StringDecoderOne.decode("",
                    (char)(StringDecoderTwo.keyC() ^ 0x4ef71d9d),
                    (char)(StringDecoderFive.keyA() ^ 0x8ddd97b9)
    );
    private static final String encodedString02 =
            StringDecoderOne.decode("",
                    (char)(StringDecoderFive.keyA() ^ 0x8ddd9792),
                    (char)(StringDecoderSix.keyB() ^ 0x5d60c6ea)
    );
    private static final String encodedString03 =
            StringDecoderOne.decode("",
                    (char)(StringDecoderFive.keyA() ^ 0x8ddd97de),
                    (char)(StringDecoderTwo.keyC() ^ 0x4ef71d2a),
                    (char)(StringDecoderFive.keyA() ^ 0x8ddd97b8)
    );
    private static final String encodedString04 =
            StringDecoderOne.decode("",
                    (char)(StringDecoderSix.keyB() ^ 0x5d60c6d4),
                    (char)(StringDecoderFour.keyD() ^ 0x1311a357)
    );
    private static final String encodedString05 =
            StringDecoderOne.decode("",
                    (char)(StringDecoderFour.keyD() ^ 0x1311a344),
                    (char)(StringDecoderFour.keyD() ^ 0x1311a351),
                    (char)(StringDecoderFive.keyA() ^ 0x8ddd97bf)
    );
    private static final String encodedString06 =
            StringDecoderOne.decode("",
                    (char)(StringDecoderTwo.keyC() ^ 0x4ef71dfd),
                    (char)(StringDecoderFive.keyA() ^ 0x8ddd9741),
                    (char)(StringDecoderTwo.keyC() ^ 0x4ef71d96)
    );
    private static final String encodedString07 =
            StringDecoderOne.decode("",
                    (char)(StringDecoderTwo.keyC() ^ 0x4ef71dbc),
                    (char)(StringDecoderFour.keyD() ^ 0x1311a3b1),
                    (char)(StringDecoderSix.keyB() ^ 0x5d60c6e4)
    );
    private static final String encodedString08 =
            StringDecoderOne.decode("",
                    (char)(StringDecoderFour.keyD() ^ 0x1311a3b6),
                    (char)(StringDecoderFour.keyD() ^ 0x1311a3b7),
                    (char)(StringDecoderSix.keyB() ^ 0x5d60c6e3)
    );
    private static final String encodedString09 =
            StringDecoderOne.decode("",
                    (char)(StringDecoderSix.keyB() ^ 0x5d60c62f),
                    (char)(StringDecoderFive.keyA() ^ 0x8ddd97db),
                    (char)(StringDecoderSix.keyB() ^ 0x5d60c6e2)
    );
    private static final String encodedString10 =
            StringDecoderOne.decode("",
                    (char)(StringDecoderFive.keyA() ^ 0x8ddd976c),
                    (char)(StringDecoderSix.keyB() ^ 0x5d60c61d),
                    (char)(StringDecoderFour.keyD() ^ 0x1311a351)
    );
    private static final String encodedString11 =
            StringDecoderOne.decode("",
                    (char)(StringDecoderSix.keyB() ^ 0x5d60c63c),
                    (char)(StringDecoderFour.keyD() ^ 0x1311a3c6),
                    (char)(StringDecoderFour.keyD() ^ 0x1311a355)
    );
    private static final String encodedString12 =
            StringDecoderOne.decode("",
                    (char)(StringDecoderTwo.keyC() ^ 0x4ef71d61),
                    (char)(StringDecoderTwo.keyC() ^ 0x4ef71d30),
                    (char)(StringDecoderSix.keyB() ^ 0x5d60c6e1)
    );
    private static final String encodedString13 =
            StringDecoderOne.decode("",
                    (char)(StringDecoderTwo.keyC() ^ 0x4ef71dad),
                    (char)(StringDecoderFour.keyD() ^ 0x1311a352)
    );

    /**
     * Validates a path, an optional non-empty data table, an optional callback and an optional
     * fourth table, then hands all four to WearableBridge.addDataItem. Any optional slot given as
     * nil or Java null is forwarded as null. The checks run in argument order, so the first bad
     * argument decides which LuaError is thrown.
     */
    private void sendDataRequest(Object[] args) {
        // varObj holds the converted first argument until it is confirmed and copied into path.
        // The three nulls below stay null whenever the matching optional argument is absent.
        Object varObj = null;
        Function fnObj = null;
        LuaTable ltObj = null;
        LuaTable extraTable = null;

        // check if arguments were provided
        if((args == null) || (args.length < 3)) {
            // Code 100 marks a structural failure: a null array or fewer than three entries.
            // Requiring three entries here makes the later reads of args[1] and args[2] safe from
            // ArrayIndexOutOfBoundsException, even when those entries are nil.
            throw new LuaError(100,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFour.keyD() ^ 0x1311a348),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6c8),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a354)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71da1),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a3b4),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97b8)
                    )
            );
        }

        // check if first argument was provided
        if((args[0] == LuaNil.nil) ||
                (args[0] == null)) {
            // The path is mandatory. Both the script nil sentinel and a Java null are rejected
            // with code 101 before any conversion is attempted.
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c645),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97a9),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97bb)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFour.keyD() ^ 0x1311a3c2),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c65d),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a357)
                    )
            );
        }

        // check if type of first argument is String
        if((varObj = CommonUtil.ѡ0461ѡѡ0461ѡѡѡ(args[0], 2)) == null) {
            // Reached when CommonUtil.ѡ0461ѡѡ0461ѡѡѡ returns null for args[0]. A non-null result
            // is cast to String two steps later, so anything else coming back would throw
            // ClassCastException rather than LuaError.
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97e2),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a350)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d75),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97b9)
                    )
            );
        }

        // check the path prefix
        if(!((String)varObj).startsWith(StringDecoderOne.decode("",
                (char)(StringDecoderTwo.keyC() ^ 0x4ef71d28),
                (char)(StringDecoderFour.keyD() ^ 0x1311a35f)
        ))) {
            // The path must begin with a fixed decoded prefix. A string of the right type but the
            // wrong start fails here with the same code 101 as a type error.
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFour.keyD() ^ 0x1311a354),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c636),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97bb)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d3b),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97bf)
                    )
            );
        }

        // From here on the path is known to be a non-null String carrying the required prefix.
        String path = (String)varObj;

        // check if dataObj is available or not
        if((args[1] != LuaNil.nil) &&
                (args[1] != null)) {
            // if available, check its type is a Lua Table
            if(!(args[1] instanceof LuaTable)) {
                // Data is optional, but when supplied it must be a script table. Strings, numbers
                // and functions are all rejected here.
                throw new LuaError(101,
                        StringDecoderOne.decode("",
                                (char)(StringDecoderFive.keyA() ^ 0x8ddd9763),
                                (char)(StringDecoderSix.keyB() ^ 0x5d60c66f),
                                (char)(StringDecoderFour.keyD() ^ 0x1311a356)
                        ),
                        StringDecoderOne.decode("",
                                (char)(StringDecoderFive.keyA() ^ 0x8ddd97dc),
                                (char)(StringDecoderSix.keyB() ^ 0x5d60c6e0)
                        )
                );
            }

            // store the table and check its size is minimum one or not
            ltObj = (LuaTable)args[1];
            // A table whose map is empty is refused. As a result, nil data goes through as a null
            // ltObj, while an empty table {} raises code 101, so callers wanting no data must pass
            // nil.
            if(ltObj.map.size() == 0) {
                throw new LuaError(101,
                        StringDecoderOne.decode("",
                                (char)(StringDecoderSix.keyB() ^ 0x5d60c651),
                                (char)(StringDecoderFour.keyD() ^ 0x1311a377),
                                (char)(StringDecoderFive.keyA() ^ 0x8ddd97ba)
                        ),
                        StringDecoderOne.decode("",
                                (char)(StringDecoderSix.keyB() ^ 0x5d60c6c3),
                                (char)(StringDecoderFive.keyA() ^ 0x8ddd97bd)
                        )
                );
            }
        }

        // check if callback is available or not
        if((args[2] != LuaNil.nil) &&
                (args[2] != null)) {
            // if available, check its type is a Lua Function
            if(!(args[2] instanceof Function)) {
                // A non-nil callback that is not a Function is rejected instead of being ignored.
                // This keeps a mistyped callback from silently turning into no callback.
                throw new LuaError(101,
                        StringDecoderOne.decode("",
                                (char)(StringDecoderFive.keyA() ^ 0x8ddd97cd),
                                (char)(StringDecoderFour.keyD() ^ 0x1311a35e)
                        ),
                        StringDecoderOne.decode("",
                                (char)(StringDecoderSix.keyB() ^ 0x5d60c6f2),
                                (char)(StringDecoderFive.keyA() ^ 0x8ddd974d),
                                (char)(StringDecoderSix.keyB() ^ 0x5d60c6e7)
                        )
                );
            }

            // if of type Lua Function, store it in a function object
            fnObj = (Function)args[2];
        }

        // check if the optional fourth argument is available or not
        if((args.length > 3)    &&
                (args[3] != LuaNil.nil) &&
                (args[3] != null)) {
            // if available, check its type is a Lua Table
            if(!(args[3] instanceof LuaTable)) {
                // The args.length > 3 test comes first, so a three-entry array skips this block
                // and never indexes args[3]. Only a present, non-nil fourth value that is not a
                // table reaches this throw.
                throw new LuaError(101,
                        StringDecoderOne.decode("",
                                (char)(StringDecoderFour.keyD() ^ 0x1311a3d7),
                                (char)(StringDecoderFive.keyA() ^ 0x8ddd975a),
                                (char)(StringDecoderFour.keyD() ^ 0x1311a354)
                        ),
                        StringDecoderOne.decode("",
                                (char)(StringDecoderFour.keyD() ^ 0x1311a38b),
                                (char)(StringDecoderTwo.keyC() ^ 0x4ef71d63),
                                (char)(StringDecoderFive.keyA() ^ 0x8ddd97bd)
                        )
                );
            }

            // store the table obj in Lua Type
            extraTable = (LuaTable)args[3];
        }

        // Forwards in argument order. For example, args {path, nil, fn} gives addDataItem(path,
        // null, fn, null), and args {path, tbl, nil, extra} gives addDataItem(path, tbl, null,
        // extra).
        WearableBridge.getInstance().addDataItem(path,
                ltObj,
                fnObj,
                extraTable);
   }

    /**
     * Registers a foreground pair of callbacks for data events. The first must be a Function,
     * while the second may be nil and is then passed as null.
     */
    public void addDataListeners(Object[] args) {
        Function fn1;
        Function fn2 = null;

        // check if arguments were provided
        if((args == null) || (args.length < 2)) {
            // Two entries are required even though the second may be nil, so a call with a single
            // callback must still supply a trailing nil slot.
            throw new LuaError(100,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6ab),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a3c2),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6e5)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFour.keyD() ^ 0x1311a35f),
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d94)
                    )
            );
        }

        // check if first argument was provided
        if((args[0] == LuaNil.nil) ||
                (args[0] == null)) {
            // A missing first callback fails with code 101, separately from the type check that
            // follows.
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6fd),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a3b2),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6e0)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71ddd),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97bf)
                    )
            );
        }

        // check if type of first argument is Function
        if(!(args[0] instanceof Function)) {
            // Any non-null value that is not a Function, such as a string or a table, is rejected
            // here.
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd971e),
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d98)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d35),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a351)
                    )
            );
        }

        // store into fn1 object and check if callback is available
        fn1 = (Function)args[0];
        // The second callback is checked only when present. Leaving it nil keeps fn2 null.
        if((args[1] != LuaNil.nil) &&
                (args[1] != null)) {
            // if available, check if its type is a Lua Function
            if(!(args[1] instanceof Function)) {
                // A present second value of the wrong type is an error rather than being dropped.
                throw new LuaError(101,
                        StringDecoderOne.decode("",
                                (char)(StringDecoderFour.keyD() ^ 0x1311a309),
                                (char)(StringDecoderFive.keyA() ^ 0x8ddd97b7)
                        ),
                        StringDecoderOne.decode("",
                                (char)(StringDecoderFive.keyA() ^ 0x8ddd97da),
                                (char)(StringDecoderFour.keyD() ^ 0x1311a352)
                        )
                );
            }

            // if of type Lua Function, store it in fn2
            fn2 = (Function)args[1];
        }

        // Both callbacks are handed to the ForegroundWearableListener singleton in one call. fn1
        // is never null at this point, while fn2 may be.
        ForegroundWearableListener.getInstance().registerDataListener(fn1,
                fn2);
    }

    /**
     * Sets the data-item handler on KonyWearableListenerService. Unlike the foreground pair, this
     * takes one optional Function, and nil is forwarded as null instead of being rejected.
     */
    private void setDataItemListener(Object[] args) {
        // check if arguments were provided
        if((args == null) || (args.length < 1)) {
            // Only one entry is required, and that entry may itself be nil.
            throw new LuaError(100,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFour.keyD() ^ 0x1311a3d6),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97bb)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFour.keyD() ^ 0x1311a300),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a30f),
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d91)
                    )
            );
        }

        // check if type of first argument is Function
        Function fn = null;
        // The empty if-body is the accepting branch. nil or null leaves fn null, while a Function
        // is assigned to fn inside the condition, and the != null test is then always true. Any
        // other type falls to the else branch and throws.
        if((args[0] == LuaNil.nil) ||
                (args[0] == null) ||
                (((args[0] instanceof Function)) &&
                        ((fn = (Function)args[0]) != null))) {
        } else {
            // throw an error -- first arg not a Function
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d3d),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6e6)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d09),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97bc)
                    )
            );
        }

        // fn is either the supplied Function or null. Null is passed straight to the static
        // setter, with no separate removal call made here.
        KonyWearableListenerService.setDataItemListener(fn);
    }

    /**
     * Takes no arguments, so execute does not pass args. It asks the ForegroundWearableListener
     * singleton to drop its data listeners.
     */
    public void removeDataListeners() {
        ForegroundWearableListener.getInstance().unregisterDataListener();
    }

    /**
     * Message counterpart of sendDataRequest. The path is checked the same way, but the payload
     * may be a String or RawBytes instead of a table, and the fourth optional table is forwarded
     * as the last argument to WearableBridge.addMessageItem.
     */
    private void sendMessageItem(Object[] args) {
        Object varObj = null;
        Function fnObj = null;
        LuaTable ltObj = null;

        // check if arguments were provided
        if((args == null) || (args.length < 3)) {
            // Three entries are required so that args[1] and args[2] can be read safely, even
            // though both may be nil.
            throw new LuaError(100,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFour.keyD() ^ 0x1311a3db),
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d63),
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d94)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d37),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a35f)
                    )
            );
        }

        // check if first argument was provided
        if((args[0] == LuaNil.nil) ||
                (args[0] == null)) {
            // The path is mandatory. Both nil and null fail with code 101.
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd975b),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6e2)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFour.keyD() ^ 0x1311a368),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97be)
                    )
            );
        }

        // check if type of first argument is String
        if((varObj = CommonUtil.ѡ0461ѡѡ0461ѡѡѡ(args[0], 2)) == null) {
            // A null conversion result means args[0] could not be taken as a string. A non-null
            // result is cast to String below.
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd975e),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97be)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97ef),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6e4)
                    )
            );
        }

        // check the path prefix
        if(!((String)varObj).startsWith(StringDecoderOne.decode("",
                (char)(StringDecoderFour.keyD() ^ 0x1311a383),
                (char)(StringDecoderSix.keyB() ^ 0x5d60c6e3)
        ))) {
            // The message path must begin with its own fixed decoded prefix. This prefix is
            // decoded separately from the one in sendDataRequest.
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFour.keyD() ^ 0x1311a335),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a355)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d8f),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97b6)
                    )
            );
        }

        String path = (String)varObj;
        // varObj still holds the path at this point. Clearing it means that when args[1] is nil,
        // null is forwarded as the payload. Without this reset, the path string itself would be
        // sent as the message data.
        varObj = null;

        // check if dataObj is available or not
        if((args[1] != LuaNil.nil) &&
                (args[1] != null)) {
            // if available, check its type and set dataObj value
            if((args[1] instanceof String) ||
                    (args[1] instanceof RawBytes)) {
                // The payload is forwarded as the original object, a String or a RawBytes, with no
                // conversion or copying done here.
                varObj = args[1];
            }
            else {
                // Tables, numbers and functions are rejected. Only String and RawBytes are
                // accepted as a message payload.
                throw new LuaError(101,
                        StringDecoderOne.decode("",
                                (char)(StringDecoderSix.keyB() ^ 0x5d60c6fe),
                                (char)(StringDecoderFour.keyD() ^ 0x1311a35e)
                        ),
                        StringDecoderOne.decode("",
                                (char)(StringDecoderFour.keyD() ^ 0x1311a3c2),
                                (char)(StringDecoderTwo.keyC() ^ 0x4ef71d96)
                        )
                );
            }
        }

        // check if callback is available or not
        if((args[2] != LuaNil.nil) &&
                (args[2] != null)) {
            // if available, check its type is a Lua Function
            if(!(args[2] instanceof Function)) {
                // A present callback that is not a Function fails instead of being ignored.
                throw new LuaError(101,
                        StringDecoderOne.decode("",
                                (char)(StringDecoderFive.keyA() ^ 0x8ddd9720),
                                (char)(StringDecoderSix.keyB() ^ 0x5d60c670),
                                (char)(StringDecoderTwo.keyC() ^ 0x4ef71d97)
                        ),
                        StringDecoderOne.decode("",
                                (char)(StringDecoderFive.keyA() ^ 0x8ddd979e),
                                (char)(StringDecoderTwo.keyC() ^ 0x4ef71d92)
                        )
                );
            }

            // if of type Lua Function, store it in a function object
            fnObj = (Function)args[2];
        }

        // check if the optional fourth argument is available or not
        if((args.length > 3)    &&
                (args[3] != LuaNil.nil) &&
                (args[3] != null)) {
            // if available, check its type is a Lua Table
            if(!(args[3] instanceof LuaTable)) {
                // Reached only when there are more than three entries and the fourth is non-nil
                // but not a table.
                throw new LuaError(101,
                        StringDecoderOne.decode("",
                                (char)(StringDecoderTwo.keyC() ^ 0x4ef71dbb),
                                (char)(StringDecoderFive.keyA() ^ 0x8ddd9740),
                                (char)(StringDecoderTwo.keyC() ^ 0x4ef71d91)
                        ),
                        StringDecoderOne.decode("",
                                (char)(StringDecoderSix.keyB() ^ 0x5d60c6b7),
                                (char)(StringDecoderTwo.keyC() ^ 0x4ef71ded),
                                (char)(StringDecoderTwo.keyC() ^ 0x4ef71d93)
                        )
                );
            }

            // store the table obj in Lua Type
            ltObj = (LuaTable)args[3];
        }

        // Here ltObj carries the fourth argument, not the payload, because the payload travels in
        // varObj. For example, {path, bytes, nil} forwards as addMessageItem(path, bytes, null,
        // null).
        WearableBridge.getInstance().addMessageItem(path,
                varObj,
                fnObj,
                ltObj);
    }

    /**
     * Registers a foreground pair of message callbacks, with the same rules as addDataListeners:
     * the first is required, and the second is optional and becomes null when nil.
     */
    public void addMessageListeners(Object[] args) {
        Function fn1 = null;
        Function fn2 = null;

        // check if arguments were provided
        if((args == null) || (args.length < 2)) {
            // Code 100 when the array is null or has fewer than two entries. The second entry must
            // exist even if it is nil.
            throw new LuaError(100,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFour.keyD() ^ 0x1311a3db),
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d99)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71dd8),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6e6)
                    )
            );
        }

        // check if first argument was provided
        if((args[0] == LuaNil.nil) ||
                (args[0] == null)) {
            // The first callback cannot be omitted.
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c625),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97be)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd975a),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a35f)
                    )
            );
        }

        // check if type of first argument is Function
        if(!(args[0] instanceof Function)) {
            // The first argument must be a Function. Any other non-null type fails here.
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c684),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd9765),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6e4)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFour.keyD() ^ 0x1311a351),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97be)
                    )
            );
        }

        // store into fn1 object and check if callback is available
        fn1 = (Function)args[0];
        // fn2 remains null unless a non-nil second value is given.
        if((args[1] != LuaNil.nil) &&
                (args[1] != null)) {
            // if available, check if its type is a Lua Function
            if(!(args[1] instanceof Function)) {
                // A present second value of the wrong type is rejected.
                throw new LuaError(101,
                        StringDecoderOne.decode("",
                                (char)(StringDecoderTwo.keyC() ^ 0x4ef71dc2),
                                (char)(StringDecoderFour.keyD() ^ 0x1311a3c1),
                                (char)(StringDecoderTwo.keyC() ^ 0x4ef71d93)
                        ),
                        StringDecoderOne.decode("",
                                (char)(StringDecoderTwo.keyC() ^ 0x4ef71d31),
                                (char)(StringDecoderSix.keyB() ^ 0x5d60c6e5)
                        )
                );
            }

            // if of type Lua Function, store it in fn2
            fn2 = (Function)args[1];
        }

        // The pair goes to the ForegroundWearableListener singleton. fn1 is guaranteed non-null,
        // while fn2 may be null.
        ForegroundWearableListener.getInstance().registerMessageListener(fn1,
                fn2);
    }

    /**
     * Sets the message-item handler on KonyWearableListenerService from one optional Function. nil
     * or null is accepted and forwarded as null.
     */
    private void setMessageItemHandler(Object[] args) {
        // check if arguments were provided
        if((args == null) || (args.length < 1)) {
            // Requires at least one entry, and that entry may itself be nil.
            throw new LuaError(100,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFour.keyD() ^ 0x1311a36f),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a309),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a352)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFour.keyD() ^ 0x1311a32a),
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d99)
                    )
            );
        }

        // check if type of first argument is Function
        Function fn = null;
        // Same accept-or-throw pattern as setDataItemListener: the empty body accepts nil, null or
        // a Function, and only other types reach the else branch.
        if((args[0] == LuaNil.nil) ||
                (args[0] == null) ||
                (((args[0] instanceof Function)) &&
                        ((fn = (Function)args[0]) != null))) {
        } else {
            // throw an error -- first arg not a Function
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c680),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a3d8),
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d90)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd9768),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a398),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97ba)
                    )
            );
        }

        // The static setter receives either the Function or null.
        KonyWearableListenerService.setMessageItemListener(fn);
    }

    /**
     * Takes no arguments. It asks the ForegroundWearableListener singleton to drop its message
     * listeners.
     */
    public void clearMessageListeners() {
        ForegroundWearableListener.getInstance().unregisterMessageListener();
    }

    /**
     * The only handler whose result execute returns. The array from WearableBridge is passed back
     * to the script runtime as-is, with no copying or conversion here.
     */
    private Object[] getConnectedNodes() {
        return WearableBridge.getInstance().getConnectedNodes();
    }

    /**
     * Validates a capability name, a required first callback and an optional second callback, then
     * forwards all three to WearableBridge.registerCapabilityListener.
     */
    private void registerCapabilityListener(Object[] args) {
        Object varObj;
        String capabilityName;
        Function fn1 = null;
        Function fn2 = null;

        // check if arguments were provided
        if((args == null) || (args.length < 3)) {
            // Three entries are required, so the trailing optional callback slot must be present,
            // even as nil.
            throw new LuaError(100,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d5b),
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d31),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6e3)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c683),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c697),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6e2)
                    )
            );
        }

        // check if first argument was provided
        if((args[0] == LuaNil.nil) ||
                (args[0] == null)) {
            // The capability name is mandatory. Both nil and null fail with code 101.
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6ef),
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71dc4),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6e7)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFour.keyD() ^ 0x1311a3f9),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a34c),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a356)
                    )
            );
        }

        // check if type of first argument is String
        if((varObj = CommonUtil.ѡ0461ѡѡ0461ѡѡѡ(args[0], 2)) == null) {
            // A null conversion result means args[0] is not usable as a string. The non-null
            // result is cast to String right after.
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c649),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6e8),
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d95)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71def),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a380),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a350)
                    )
            );
        }

        // No prefix or content check is applied to the capability name, unlike the paths in the
        // data and message senders.
        capabilityName = (String)varObj;

        // the second argument is required
        if((args[1] == LuaNil.nil) ||
                (args[1] == null)) {
            // The first callback is required here, in contrast to the optional callbacks in the
            // item senders.
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFour.keyD() ^ 0x1311a355),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97be)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd9777),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6e7)
                    )
            );
        }

        // check if its type is a Lua Function
        if(!(args[1] instanceof Function)) {
            // A present but non-Function value in args[1] is rejected.
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d15),
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d90)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97be),
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d1f),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6e4)
                    )
            );
        }

        // if of type Lua Function, store it in fn1
        fn1 = (Function)args[1];

        // check if callback is available
        if((args[2] != LuaNil.nil) &&
                (args[2] != null)) {
            // if available, check if its type is a Lua Function
            if(!(args[2] instanceof Function)) {
                // The third value is optional, but if present it must be a Function.
                throw new LuaError(101,
                        StringDecoderOne.decode("",
                                (char)(StringDecoderFour.keyD() ^ 0x1311a3cc),
                                (char)(StringDecoderSix.keyB() ^ 0x5d60c6d1),
                                (char)(StringDecoderFour.keyD() ^ 0x1311a357)
                        ),
                        StringDecoderOne.decode("",
                                (char)(StringDecoderTwo.keyC() ^ 0x4ef71db7),
                                (char)(StringDecoderFive.keyA() ^ 0x8ddd9755),
                                (char)(StringDecoderSix.keyB() ^ 0x5d60c6e6)
                        )
                );
            }

            // if of type Lua Function, store it in fn2
            fn2 = (Function)args[2];
        }

        // For example, {name, f, nil} forwards as registerCapabilityListener(name, f, null).
        WearableBridge.getInstance().registerCapabilityListener(capabilityName,
                fn1,
                fn2);
    }

    /**
     * Needs only a capability name. That name is passed to
     * WearableBridge.unregisterCapabilityListener, and no callbacks are involved.
     */
    private void unregisterCapabilityListener(Object[] args) {
        Object varObj;

        // check if arguments were provided
        if((args == null) || (args.length < 1)) {
            // One entry is enough. Code 100 is raised only for a null or empty array.
            throw new LuaError(100,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d43),
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d9f),
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d95)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd9798),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6e1)
                    )
            );
        }

        // check if first argument was provided
        if((args[0] == LuaNil.nil) ||
                (args[0] == null)) {
            // A nil name is rejected rather than being treated as a request to clear all
            // capabilities.
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd9723),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a35e)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d98),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a353)
                    )
            );
        }

        // check if type of first argument is String
        if((varObj = CommonUtil.ѡ0461ѡѡ0461ѡѡѡ(args[0], 2)) == null) {
            // Same string conversion check as the other handlers. A null result fails with code
            // 101.
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFour.keyD() ^ 0x1311a339),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6e6)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd9741),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c625),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97b8)
                    )
            );
        }

        String capabilityName = (String)varObj;
        // The name is forwarded unchanged. No check is made here that it was previously
        // registered.
        WearableBridge.getInstance().unregisterCapabilityListener(capabilityName);
    }

    /**
     * Looks up a capability through WearableBridge.getCapabilityAsync. Both the name and the
     * callback are mandatory, because the callback is the only way a result can come back; this
     * handler returns nothing to execute.
     */
    private void getCapabilityAsync(Object[] args) {
        Object varObj;

        // check if arguments were provided
        if((args == null) || (args.length < 2)) {
            // Two entries are required, for the name and the callback.
            throw new LuaError(100,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71dd1),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a3c3),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97bd)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFour.keyD() ^ 0x1311a398),
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d98)
                    )
            );
        }

        // check if first argument was provided
        if((args[0] == LuaNil.nil) ||
                (args[0] == null)) {
            // A missing capability name fails before any conversion.
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97df),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97ba)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d33),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97bd)
                    )
            );
        }

        // check if type of first argument is String
        if((varObj = CommonUtil.ѡ0461ѡѡ0461ѡѡѡ(args[0], 2)) == null) {
            // The first argument must convert to a string. A null result fails with code 101.
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c639),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd9705),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97bb)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6b3),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a350)
                    )
            );
        }

        String capabilityName = (String)varObj;

        // the callback is required
        if((args[1] == LuaNil.nil) ||
                (args[1] == null)) {
            // Unlike most callbacks in this class, this one cannot be nil.
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97fe),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97e0),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a356)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71df9),
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d30),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a354)
                    )
            );
        }

        // check if its type is a Lua Function
        if(!(args[1] instanceof Function)) {
            // A non-null value that is not a Function is rejected.
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71dcb),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a354)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c677),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6e1),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6e7)
                    )
            );
        }

        Function fn = (Function)args[1];
        // The name and the callback are forwarded together. Any later result delivery is left to
        // WearableBridge.
        WearableBridge.getInstance().getCapabilityAsync(capabilityName, fn);
    }

    /**
     * Validates a package name string, a node id string and an optional callback, then forwards
     * them to WearableBridge.openAppInPlayStoreOnRemoteDevice in that order.
     */
    private void openAppInPlayStoreOnRemoteDevice(Object[] args) {
        Object varObj;
        String packageName;
        String nodeId;
        Function fn = null;

        // check if arguments were provided
        if((args == null) || (args.length < 3)) {
            // Three entries are required, so the callback slot must exist even when nil.
            throw new LuaError(100,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6f5),
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d93)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFour.keyD() ^ 0x1311a3a0),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97bc)
                    )
            );
        }

        // check if first argument was provided
        if((args[0] == LuaNil.nil) ||
                (args[0] == null)) {
            // The package name is mandatory.
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd9759),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6e0)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c666),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6e7)
                    )
            );
        }

        // check if type of first argument is String
        if((varObj = CommonUtil.ѡ0461ѡѡ0461ѡѡѡ(args[0], 2)) == null) {
            // The package name must convert to a string. The result is cast to String on success.
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6c4),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97ba)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFour.keyD() ^ 0x1311a3fb),
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd979e),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6e5)
                    )
            );
        }

        packageName = (String)varObj;

        // check if second argument was provided
        if((args[1] == LuaNil.nil) ||
                (args[1] == null)) {
            // The node id is also mandatory and is checked with the same two steps as the package
            // name.
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd9775),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a35e)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c69b),
                            (char)(StringDecoderTwo.keyC() ^ 0x4ef71d94)
                    )
            );
        }

        // check if type of second argument is String
        if((varObj = CommonUtil.ѡ0461ѡѡ0461ѡѡѡ(args[1], 2)) == null) {
            // varObj is reused here, and its earlier value has already been copied into
            // packageName, so overwriting it is harmless.
            throw new LuaError(101,
                    StringDecoderOne.decode("",
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c65f),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a354)
                    ),
                    StringDecoderOne.decode("",
                            (char)(StringDecoderFive.keyA() ^ 0x8ddd97b7),
                            (char)(StringDecoderFour.keyD() ^ 0x1311a32d),
                            (char)(StringDecoderSix.keyB() ^ 0x5d60c6e5)
                    )
            );
        }

        // Neither string is checked for content. Empty or unknown values are forwarded as given.
        nodeId = (String)varObj;

        // check if callback is available
        if((args[2] != LuaNil.nil) &&
                (args[2] != null)) {
            // if available, check if its type is a Lua Function
            if(!(args[2] instanceof Function)) {
                // A present callback must be a Function. When nil, fn stays null.
                throw new LuaError(101,
                        StringDecoderOne.decode("",
                                (char)(StringDecoderSix.keyB() ^ 0x5d60c63b),
                                (char)(StringDecoderFour.keyD() ^ 0x1311a350)
                        ),
                        StringDecoderOne.decode("",
                                (char)(StringDecoderTwo.keyC() ^ 0x4ef71d69),
                                (char)(StringDecoderFour.keyD() ^ 0x1311a35f)
                        )
                );
            }

            // if of type Lua Function, store it in fn
            fn = (Function)args[2];
        }

        // For example, {pkg, node, nil} forwards as openAppInPlayStoreOnRemoteDevice(pkg, node,
        // null).
        WearableBridge.getInstance().openAppInPlayStoreOnRemoteDevice(packageName,
                nodeId,
                fn);
    }
}
